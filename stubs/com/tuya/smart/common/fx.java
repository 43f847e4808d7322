/*
 * Stand-in for the Telink BLE mesh SDK: a device status changed (login, connecting, offline).
 */
package com.tuya.smart.common;

import com.telink.bluetooth.light.DeviceInfo;
import com.telink.util.Event;

public class fx extends Event<String> {
    private final DeviceInfo args;

    public fx(Object sender, String type, DeviceInfo args) {
        super(sender, type);
        this.args = args;
    }

    public DeviceInfo a() {
        return args;
    }
}
