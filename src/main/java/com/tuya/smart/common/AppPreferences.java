/*
 * Reads and writes a few app-wide strings (config name, language and last mesh) in one private
 * SharedPreferences file named by jj.a, which is fetched again on every call. Setters use apply(),
 * so the disk write happens in the background while the next getter already sees the new value.
 */
package com.tuya.smart.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.braralor.meshlamp.application.MeshLampApplication;

/**
 * Stored names: the config name, the language and the last mesh.
 */
public class AppPreferences {

    /**
     * Not cached: each call asks the application instance for the preferences, so that instance
     * must already exist when any method here runs.
     */
    private static SharedPreferences preferences() {
        return MeshLampApplication.getInstance().getSharedPreferences(jj.a, Context.MODE_PRIVATE);
    }

    /** The config name, "" when none is stored. */
    public static String getConfigName() {
        return preferences().getString("config_name", "");
    }

    public static void setConfigName(String configName) {
        preferences().edit().putString("config_name", configName).apply();
    }

    /** The language name ("english", "chinese", "hongkong", "nederland"), "" when none is stored. */
    public static String getLanguage() {
        return preferences().getString("language", "");
    }

    public static void setLanguage(String language) {
        preferences().edit().putString("language", language).apply();
    }

    /** Records the mesh the app was on when the main page closed. */
    public static void setLastMesh(String meshName) {
        preferences().edit().putString("last_mesh", meshName).apply();
    }
}
