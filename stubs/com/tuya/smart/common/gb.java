/*
 * Stand-in for the Telink BLE mesh SDK: the light service connected or disconnected.
 */
package com.tuya.smart.common;

import com.telink.util.Event;

public class gb extends Event<String> {
    public gb(Object sender, String type) {
        super(sender, type);
    }
}
