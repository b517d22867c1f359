/*
 * Checks DeviceStatus end to end by launching its main in a child JVM, with a config.json in a
 * temporary working directory, and matching the console text it captures. Each test builds a
 * config, calls run with the expected exit status, then looks for the per-device lines, the
 * summary and the closing text.
 */
package devicestatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs DeviceStatus in its own process, since main ends in System.exit, and reads what it prints.
 */
public class DeviceStatusTest {

    /**
     * TemporaryFolder gives each call a fresh directory and deletes it after the test, so one
     * run's config never reaches another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Writes config (none when null) into a fresh folder, checks main's exit status and returns its output. */
    String run(String config, int status) throws Exception {
        File dir = folder.newFolder();
        if (config != null) {
            Files.writeString(dir.toPath().resolve("config.json"), config);
        }
        Path out = dir.toPath().resolve("out.txt");
        // The child uses the test's own java binary and classpath and runs in dir, so it sees the
        // config.json written above; stderr is merged into out.txt so error lines are returned
        // too.
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), DeviceStatus.class.getName())
                .directory(dir).redirectErrorStream(true).redirectOutput(out.toFile()).start();
        // waitFor blocks until the child exits, so out.txt is complete before it is read.
        assertEquals(status, process.waitFor());
        return Files.readString(out);
    }

    static String config(int baud, String devices) {
        return "{\"timeout\":100,\"baud\":" + baud + ",\"sleep\":1,\"devices\":[" + devices + "]}";
    }

    @Test
    public void devicesThatAnswerAndOneThatDoesNot() throws Exception {
        // MainAPI.callHardware answers get only for a 15-digit imei, so b's 12345 gets error 1 and
        // the message checked below, giving 2 of 3.
        String out = run(config(115200, "{\"name\":\"a\",\"imei\":\"356938035643809\"},"
                + "{\"name\":\"b\",\"imei\":\"12345\"},{\"name\":\"c\",\"imei\":\"490154203237518\"}"), 0);
        assertTrue(out, out.contains("a[356938035643809]" + DeviceStatus.P_GREEN + " Successfully\n"));
        assertTrue(out, out.contains("b[12345]" + DeviceStatus.P_RED + " Failed: 1\n"));
        assertTrue(out, out.contains(" Data: no device answered get for imei 12345\n"));
        assertTrue(out, out.contains("c[490154203237518]" + DeviceStatus.P_GREEN + " Successfully\n"));
        assertTrue(out, out.contains("Run test done: 2/3\n"));
        assertTrue(out, out.contains(DeviceStatus.P_RED + "Run test fail, try again\n"));
        assertTrue(out, out.endsWith("Done\n"));
    }

    @Test
    public void allDevicesAnswer() throws Exception {
        String out = run(config(19200, "{\"name\":\"a\",\"imei\":\"356938035643809\"}"), 0);
        assertTrue(out, out.contains("Run test done: 1/1\n"));
        assertTrue(out, out.contains("Run test success, go and get some beers\n"));
        assertTrue(out, out.endsWith("Done\n"));
    }

    /** Each error line ends the run before any device is asked; a broken config exits with 1. */
    @Test
    public void errorPaths() throws Exception {
        String device = "{\"name\":\"a\",\"imei\":\"356938035643809\"}";
        assertTrue(run(null, 1).endsWith("Config file load fail\n"));
        assertTrue(run("{\"baud\": ", 1).endsWith("Config file parse json fail\n"));
        assertTrue(run("{\"baud\":\"fast\"}", 1).endsWith("Config file parse json fail\n"));
        // 9601 is rejected while 9600 below passes the baud check.
        assertTrue(run(config(9601, device), 1).endsWith("Baud not valid\n"));
        String out = run(config(9600, ""), 0);
        assertTrue(out, out.contains("Not found device for test\n"));
        // With an empty device list the run stops before any summary, yet still exits with 0.
        assertFalse(out, out.contains("Run test"));
    }
}
