package com.tuya.smart.common;

/**
 * A timer (alarm) of a device or of a group, as the lamp keeps it in its E5 slots.
 */
public class ik {
    /** id, the lamp's slot */
    public int index;
    /** text */
    public String description;
    /** hour */
    public int c;
    /** minute */
    public int d;
    /** repeat days, bit n for day n with 0 = Sunday; 0 = once */
    public int e;
    /** on */
    public boolean f;
    /** event: 0 on, 1 off, then scenes */
    public int g;
    /** month of a one-shot timer */
    public int h;
    /** day of a one-shot timer */
    public int i;
    /** second */
    public int j;
    /** group address of a group alarm */
    public int extra;
    /** time of day in seconds, the sort key */
    public int l;
}
