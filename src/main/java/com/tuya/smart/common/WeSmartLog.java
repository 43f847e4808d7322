/*
 * Thin wrappers over android.util.Log that drop every message while the static enabled flag is
 * false, which is its initial value. info and logWithTag log at info level and debug logs at debug
 * level; logWithTag uses the caller's tag instead of WeSmart.
 */
package com.tuya.smart.common;

import android.util.Log;

public class WeSmartLog {
    private static boolean enabled = false;
    private static String tag="WeSmart";

    public static void info(String msg){
        if(!enabled){
            return;
        }
        Log.i(tag, msg);
    }

    public static void debug(String msg){
        if(!enabled){
            return;
        }
        Log.d(tag, msg);
    }

    public static void logWithTag(String customTag, String msg){
        if(!enabled){
            return;
        }
        Log.i(customTag, msg);
    }

}
