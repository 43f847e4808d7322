package com.tuya.smart.common;

/**
 * A stored configuration: its name, the mesh set it loads and the current mesh in it.
 */
public class iu {
    public String a;
    public String g;
    public String h;
}
