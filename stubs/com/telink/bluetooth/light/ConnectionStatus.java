/*
 * Stand-in for the Telink BLE mesh SDK: a lamp's state in an online-status report.
 */
package com.telink.bluetooth.light;

public enum ConnectionStatus {
    ON, OFF, OFFLINE
}
