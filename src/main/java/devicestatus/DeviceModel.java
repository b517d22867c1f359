/*
 * One config device entry: the printed name and the IMEI queried.
 */
package devicestatus;

public class DeviceModel {
    public String name;
    public String imei;
}
