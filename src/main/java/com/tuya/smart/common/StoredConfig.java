/*
 * A plain holder for one config-table row as ConfigStore.getConfig reads it.
 */
package com.tuya.smart.common;

/**
 * A stored configuration: its name, the mesh set it loads and the current mesh in it.
 */
public class StoredConfig {
    public String name;
    public String meshSet;
    public String meshName;
}
