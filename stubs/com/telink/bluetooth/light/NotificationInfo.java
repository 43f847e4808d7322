/*
 * Stand-in for the Telink BLE mesh SDK: a notification from the mesh, its source address and
 * payload.
 */
package com.telink.bluetooth.light;

public class NotificationInfo {
    public int src;
    public byte[] params;
}
