/*
 * Stand-in for the Telink BLE mesh SDK: the entries of an online-status report.
 */
package com.tuya.smart.common;

import com.telink.bluetooth.light.ConnectionStatus;

public class gn {
    /** One device in an online-status report. */
    public static class a {
        /** mesh address */
        public int a;
        /** online flag, 0 offline */
        public int b;
        /** device type */
        public int c;
        /** brightness byte */
        public int d;
        public ConnectionStatus e;
    }
}
