/*
 * A plain data holder for a colour entry: an id, a name, an int of values and a long time.
 */
package com.tuya.smart.common;

public class LampColor {
    public int id;
    public String name;
    public int values;
    public long time;
}
