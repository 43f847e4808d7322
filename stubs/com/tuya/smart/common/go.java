/*
 * Stand-in for the Telink BLE mesh SDK: makes the parameter objects.
 */
package com.tuya.smart.common;

public class go {
    public static gh d() {
        return new gh();
    }

    public static gi e() {
        return new gi();
    }
}
