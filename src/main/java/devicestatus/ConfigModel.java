/*
 * Holds the parsed config.json: serial settings, per-device delay and device list.
 */
package devicestatus;

import java.util.List;

public class ConfigModel {
    public int timeout;
    public int baud;
    public int sleep;
    public List<DeviceModel> devices;
}
