package com.tuya.smart.common;

import android.app.Activity;

/**
 * Status bar.
 */
public class ji {
    public static void a(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }
}
