/*
 * Stand-in for the Telink BLE mesh SDK: a notification from the mesh (online status, device
 * type, firmware), with the notification and what was read from it.
 */
package com.tuya.smart.common;

import com.telink.bluetooth.light.NotificationInfo;
import com.telink.util.Event;

public class ga extends Event<String> {
    private final NotificationInfo args;
    private final Object parsed;

    public ga(Object sender, String type, NotificationInfo args, Object parsed) {
        super(sender, type);
        this.args = args;
        this.parsed = parsed;
    }

    public NotificationInfo a() {
        return args;
    }

    /** What the SDK read from the notification, such as the List of gn.a of an online-status report. */
    public Object b() {
        return parsed;
    }
}
