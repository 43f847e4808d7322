/*
 * Stand-in for the Telink BLE mesh SDK: a mesh error.
 */
package com.tuya.smart.common;

import com.telink.util.Event;

public class fz extends Event<String> {
    public fz(Object sender, String type) {
        super(sender, type);
    }
}
