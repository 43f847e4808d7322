/*
 * Sets the status bar colour of an activity's window to an ARGB int.
 */
package com.tuya.smart.common;

import android.app.Activity;

/**
 * Status bar.
 */
public class StatusBarUtils {
    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }
}
