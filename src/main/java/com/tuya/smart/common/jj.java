package com.tuya.smart.common;

/**
 * Keys.
 */
public class jj {
    /** the preferences file */
    public static final String a = "meshlamp";
    /** the stored language code: 1 english, 2 chinese, 3 hongkong, 4 nederland */
    public static final String b = "language_code";
    /** intent extra: the page is opened for a control device (switch, socket) */
    public static final String e = "is_control_device";
}
