/*
 * Stand-in for the Telink BLE mesh SDK: the parameters of the automatic status refresh.
 */
package com.tuya.smart.common;

public class gi {
    private int refreshRepeatCount;
    private int refreshInterval;

    public gi a(int repeatCount) {
        this.refreshRepeatCount = repeatCount;
        return this;
    }

    public gi b(int intervalMillis) {
        this.refreshInterval = intervalMillis;
        return this;
    }

    public int getRefreshRepeatCount() {
        return refreshRepeatCount;
    }

    public int getRefreshInterval() {
        return refreshInterval;
    }
}
