// Stand-in for the com.combros hardware library, which drives the serial hardware and no registry
// serves: no port is opened; a device answers "get" where its imei has 15 digits, as an IMEI does.
package com.combros;

import com.combros.models.ResultModel;

import java.util.Map;

public class MainAPI {

    /** Serial port name; null for the default. */
    final String port;
    /** Line speed in baud. */
    final int baud;
    /** Answer timeout. */
    final int timeout;

    public MainAPI(String port, int baud, int timeout) {
        this.port = port;
        this.baud = baud;
        this.timeout = timeout;
    }

    public ResultModel callHardware(String command, Map<String, Object> data) {
        ResultModel resultModel = new ResultModel();
        Object imei = data.get("imei");
        if ("get".equals(command) && imei != null && imei.toString().matches("\\d{15}")) {
            resultModel.data = imei;
        } else {
            resultModel.error = 1;
            resultModel.data = "no device answered " + command + " for imei " + imei;
        }
        return resultModel;
    }
}
