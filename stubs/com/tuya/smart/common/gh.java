/*
 * Stand-in for the Telink BLE mesh SDK: the parameters of an automatic connection to a mesh.
 */
package com.tuya.smart.common;

public class gh {
    private String meshName;
    private String password;
    private int timeoutSeconds;
    private boolean autoEnableNotification;

    public gh a(String meshName) {
        this.meshName = meshName;
        return this;
    }

    public gh b(String password) {
        this.password = password;
        return this;
    }

    public gh a(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
        return this;
    }

    public gh a(boolean autoEnableNotification) {
        this.autoEnableNotification = autoEnableNotification;
        return this;
    }

    public String getMeshName() {
        return meshName;
    }

    public String getPassword() {
        return password;
    }

    public int getTimeoutSeconds() {
        return timeoutSeconds;
    }

    public boolean isAutoEnableNotification() {
        return autoEnableNotification;
    }
}
