/*
 * Application object that keeps a static handle to itself, passes any stored language with the
 * resources to jm.a when created, and starts the light service when doInit runs.
 */
package com.braralor.meshlamp.application;

import android.text.TextUtils;

import com.braralor.meshlamp.service.TelinkLightService;
import com.telink.TelinkApplication;
import com.tuya.smart.common.AppPreferences;
import com.tuya.smart.common.jm;

public class MeshLampApplication extends TelinkApplication {

    /**
     * Null until onCreate assigns it, so getInstance returns null before the application is
     * created.
     */
    private static MeshLampApplication instance;

    public static MeshLampApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The language chosen on the settings page outlives the process.
        String language = AppPreferences.getLanguage();
        // An empty or missing stored language leaves the resources untouched.
        if (!TextUtils.isEmpty(language)) {
            jm.a(getResources(), language);
        }
    }

    /** Starts the light service that the mesh traffic goes through. */
    @Override
    public void doInit() {
        super.doInit();
        startLightService(TelinkLightService.class);
    }
}
