// Stand-in for the com.combros hardware library, which no registry serves: only what DeviceStatus reads.
package com.combros.models;

/**
 * Answer of one hardware call.
 */
public class ResultModel {
    /** 0 when the device answered, else the error code. */
    public int error;
    /** What the device sent back, or why it did not answer. */
    public Object data;
}
