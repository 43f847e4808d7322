/*
 * Empties the private preferences file named jj.a with a synchronous commit, so the next step sees
 * fresh-install values.
 */
package com.braralor.meshlamp;

import android.content.Context;

import com.tuya.smart.common.jj;

import org.robolectric.RuntimeEnvironment;

/** The app's stored preferences, as a new install has them. */
final class RuntimeApp {
    static void clearPreferences() {
        RuntimeEnvironment.getApplication().getSharedPreferences(jj.a, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
