/*
 * Stand-in for the iFlytek usage statistics (a cloud service that is not rebuilt here): it takes
 * the events and sends nothing.
 */
package com.iflytek.sunflower;

import android.content.Context;

public class FlowerCollector {
    public static void onEvent(Context context, String eventId) {
    }
}
