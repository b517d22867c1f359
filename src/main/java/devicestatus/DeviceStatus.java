/*
 * Runs a console check of every configured device: it reads config.json from the working
 * directory, parses it with Moshi into a ConfigModel, checks the baud rate and creates a MainAPI
 * with that baud and timeout. It then sends a "get" call with each device's IMEI, prints a colored
 * result per device, optionally pauses between devices and reports a success tally. A failed load,
 * parse or baud check exits with status 1, and a completed run exits with 0.
 */
package devicestatus;

import com.combros.MainAPI;
import com.combros.models.ResultModel;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DeviceStatus {

    /**
     * ANSI escape sequences (ESC is char 27); every line starts with P_RESET so a color never
     * carries over from the line before.
     */
    static final String P_RESET = (char) 27 + "[0m";
    static final String P_RED = (char) 27 + "[31;1m";
    static final String P_YELLOW = (char) 27 + "[33;1m";
    static final String P_GREEN = (char) 27 + "[32;1m";

    static final Moshi moshi = new Moshi.Builder().build();
    static final JsonAdapter<ConfigModel> jsonAdapter = moshi.adapter(ConfigModel.class);

    /**
     * Counts devices whose call returned error 0, and is compared with the device count at the
     * end.
     */
    static int success = 0;

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        String configFileContent = "";
        ConfigModel configModel = null;

        System.out.println(P_RESET + ">> Start");
        System.out.println(P_RESET + ">> Config file loading ...");
        try {
            // The file is read relative to the current working directory, not the jar location.
            configFileContent = new String(Files.readAllBytes(Paths.get("config.json")));
        } catch (IOException ex) {
            System.out.println(P_RESET + ">> " + P_RED + "Config file load fail");
            System.exit(1);
        }

        System.out.println(P_RESET + ">> Config file load done");
        try {
            configModel = jsonAdapter.fromJson(configFileContent);
        } catch (IOException | JsonDataException ex) {
            System.out.println(P_RESET + ">> " + P_RED + "Config file parse json fail");
            System.exit(1);
        }

        System.out.println(P_RESET + ">> Hardware init ...");

        // A JSON literal null parses without error but gives null, so the run then ends silently.
        if (configModel != null) {
            // Any other rate, including a missing field that stays at 0, is rejected before
            // hardware setup.
            if (configModel.baud != 9600 && configModel.baud != 115200 && configModel.baud != 19200) {
                System.out.println(P_RESET + ">> " + P_RED + "Baud not valid");
                System.exit(1);
            }

            MainAPI mainAPI = new MainAPI(null, configModel.baud, configModel.timeout);

            System.out.println(P_RESET + ">> Hardware init ok");
            System.out.println(P_RESET + ">> Setup done, run test");

            if (configModel.devices != null && !configModel.devices.isEmpty()) {

                for (int i = 0; i < configModel.devices.size(); i++) {
                    System.out.print(P_RESET + ">> " + P_GREEN + configModel.devices.get(i).name + "[" + configModel.devices.get(i).imei + "]");

                    Map<String, Object> getData = new HashMap<>();
                    getData.put("imei", configModel.devices.get(i).imei);

                    ResultModel resultModel = mainAPI.callHardware("get", getData);

                    // For example, with three devices and two zero-error results, the summary
                    // prints 2/3 and the fail message.
                    if (resultModel.error == 0) {
                        System.out.println(P_GREEN + " Successfully");
                        success++;
                    } else {
                        System.out.println(P_RED + " Failed: " + resultModel.error);
                        System.out.println(P_RED + " Data: " + resultModel.data);
                    }

                    // Sleep is in milliseconds; an interrupt is only logged and the loop goes on
                    // to the next device.
                    if (configModel.sleep != 0) {
                        try {
                            Thread.sleep(configModel.sleep);
                        } catch (InterruptedException ex) {
                            Logger.getLogger(DeviceStatus.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                }

                System.out.println(P_RESET + ">> " + P_YELLOW + "Run test done: " + success + "/" + configModel.devices.size());

                // Success needs every device to pass; one failure prints the retry message, but
                // the exit status is still 0.
                if (configModel.devices.size() == success) {
                    System.out.println(P_RESET + ">> " + P_GREEN + "Run test success, go and get some beers");
                } else {
                    System.out.println(P_RESET + ">> " + P_RED + "Run test fail, try again");
                }
            } else {
                System.out.println(P_RESET + ">> " + P_RED + "Not found device for test");
            }

            System.out.println(P_RESET + ">> " + P_YELLOW + "Done");
            System.exit(0);
        }

    }

}
