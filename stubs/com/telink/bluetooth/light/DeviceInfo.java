/*
 * Stand-in for the Telink BLE mesh SDK: the device a status-changed event is about.
 */
package com.telink.bluetooth.light;

public class DeviceInfo {
    public int status;
    public int meshAddress;
}
