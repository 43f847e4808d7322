/*
 * Service subclass that publishes its running instance in a static field. The field is set after
 * the base onCreate and cleared on destroy, so Instance() returns null while no service is
 * running.
 */
package com.braralor.meshlamp.service;

import com.telink.bluetooth.light.LightService;

/**
 * The app's light service, on the mesh SDK's service.
 */
public final class TelinkLightService extends LightService {

    private static TelinkLightService instance;

    public static TelinkLightService Instance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }
}
