/*
 * Stand-in for the Telink BLE mesh SDK's application base (a device's SDK that no registry
 * serves). It keeps the event listeners by type and hands each dispatched event to the listeners
 * of its type, the way the SDK delivers mesh traffic to the app.
 */
package com.telink;

import android.app.Application;
import android.content.Intent;

import com.telink.bluetooth.light.DeviceInfo;
import com.telink.util.Event;
import com.telink.util.EventListener;
import com.tuya.smart.common.fx;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TelinkApplication extends Application {

    private final Map<String, List<EventListener<String>>> listeners = new LinkedHashMap<>();
    private DeviceInfo connectDevice;

    /** Starts the light service; the app's subclass names it. */
    public void doInit() {
    }

    protected void startLightService(Class<?> serviceClass) {
        startService(new Intent(this, serviceClass));
    }

    public synchronized void addEventListener(String eventType, EventListener<String> listener) {
        List<EventListener<String>> list = listeners.get(eventType);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(eventType, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void removeEventListener(EventListener<String> listener) {
        for (List<EventListener<String>> list : listeners.values()) {
            list.remove(listener);
        }
    }

    public void dispatchEvent(Event<String> event) {
        List<EventListener<String>> targets;
        synchronized (this) {
            if (event instanceof fx) {
                connectDevice = ((fx) event).a();
            }
            List<EventListener<String>> list = listeners.get(event.c());
            if (list == null) {
                return;
            }
            targets = new ArrayList<>(list);
        }
        for (EventListener<String> listener : targets) {
            listener.performed(event);
        }
    }

    /** The device the mesh connection goes through, as the last status event reported it. */
    public DeviceInfo getConnectDevice() {
        return connectDevice;
    }
}
