package com.braralor.meshlamp;

import com.tuya.smart.common.jj;

import org.robolectric.RuntimeEnvironment;

/** The app's stored preferences, as a new install has them. */
final class RuntimeApp {
    static void clearPreferences() {
        RuntimeEnvironment.getApplication().getSharedPreferences(jj.a, 0).edit().clear().commit();
    }
}
