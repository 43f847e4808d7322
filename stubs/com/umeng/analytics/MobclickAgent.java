/*
 * Stand-in for the Umeng analytics service (a remote service that is not rebuilt here): it takes
 * the page and activity reports and sends nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    /** A page is shown. */
    public static void a(String page) {
    }

    /** A page is left. */
    public static void b(String page) {
    }
}
