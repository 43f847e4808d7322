/*
 * Drives the app under Robolectric as a fresh process would run it. The constructor clears the
 * app's statics; launch and next build activities from the intents the app started; and launching
 * also builds the light service the app asked for. Tests feed mesh events through online and
 * deviceType, which dispatch into the application and then run the main looper so handlers see the
 * events before the test checks. Create one AppRun per test before anything else touches the app,
 * and call start() before commands(), which needs the service.
 */
package com.braralor.meshlamp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.util.SparseArray;

import com.braralor.meshlamp.application.MeshLampApplication;
import com.braralor.meshlamp.service.TelinkLightService;
import com.braralor.meshlamp.ui.activity.LauncherActivity;
import com.telink.bluetooth.light.ConnectionStatus;
import com.telink.bluetooth.light.LightService;
import com.telink.bluetooth.light.NotificationInfo;
import com.tuya.smart.common.ga;
import com.tuya.smart.common.gn;
import com.tuya.smart.common.MeshLampManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Runs the app the way the system would: launches an activity, creates the service the app asked
 * to start, runs the main looper, and brings up the activities the app starts.
 */
public final class AppRun {
    /**
     * The application Robolectric built for this test; every shadow call below reads from it.
     */
    public final MeshLampApplication app = (MeshLampApplication) RuntimeEnvironment.getApplication();
    /**
     * Null until createStartedService finds a start request while no service instance exists.
     */
    public TelinkLightService service;
    /**
     * Every launched controller, in launch order; after start(), index 0 is the launcher and index
     * 1 the page it opened.
     */
    public final List<ActivityController<? extends Activity>> activities = new ArrayList<>();

    /** A new process: the app's statics as a fresh start leaves them. */
    public AppRun() {
        // Statics otherwise keep what an earlier test in the same JVM left behind; the two maps
        // get empty instances, not null.
        MeshLampManager.mainHandler = null;
        MeshLampManager.ignoreLoginStatus = false;
        MeshLampManager.mainApplication = null;
        MeshLampManager.application = null;
        MeshLampManager.lampMap = null;
        MeshLampManager.groupMap = null;
        MeshLampManager.meshMap = new HashMap<>();
        MeshLampManager.activities = new HashMap<>();
        MeshLampManager.bluetoothPromptShown = false;
        // These fields are private, so they are reset by reflection rather than assigned.
        clear(MeshLampManager.class, "instance");
        clear(com.tuya.smart.common.jm.class, "locale");
        clear(TelinkLightService.class, "instance");
        clear(com.iflytek.cloud.SpeechRecognizer.class, "current");
    }

    private static void clear(Class<?> type, String field) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            // A null target works only because the fields are static; any reflective failure
            // becomes an AssertionError, so the test stops at once.
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Launches the app from its launcher and runs it until the main page is up. */
    public Activity start() {
        launch(new Intent(app, LauncherActivity.class));
        // Runs 1100 ms of posted work, then brings up what the launcher started, or null if it
        // started nothing by then.
        return idleUntilNext(Duration.ofMillis(1100));
    }

    /** Launches an activity from an intent, as the system does, and creates a service it asked for. */
    public Activity launch(Intent intent) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass(intent), intent);
        activities.add(controller);
        // setup() takes the activity through create, start and resume, so a service it starts
        // along the way is already recorded.
        controller.setup();
        createStartedService();
        return controller.get();
    }

    private void createStartedService() {
        // Reading the request consumes it; a request made while a service instance already exists
        // builds nothing.
        Intent started = shadowOf((Application) app).getNextStartedService();
        if (started != null && TelinkLightService.Instance() == null) {
            service = Robolectric.buildService(TelinkLightService.class, started).create().get();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // Needs an explicit component: an intent without one throws here, which next() avoids
            // by skipping such intents.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper for a while. */
    public void idle(Duration duration) {
        // Advances the clock by the duration and runs whatever falls due.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    public void idle() {
        // Runs only what is due now; the clock does not move, so delayed posts stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, then brings up the activity the app started, or null. */
    public Activity idleUntilNext(Duration duration) {
        idle(duration);
        return next();
    }

    /** Brings up the activity the app started last, or null. */
    public Activity next() {
        Intent intent = shadowOf((Application) app).getNextStartedActivity();
        // Intents with no component are dropped, so each call consumes every intent it passes.
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf((Application) app).getNextStartedActivity();
        }
        return intent == null ? null : launch(intent);
    }

    /** The started activity's intent, or null: what an activity asked the system to start. */
    public Intent nextStartedIntent() {
        // Consumes the intent without launching it, so a later next() won't bring it up.
        return shadowOf((Application) app).getNextStartedActivity();
    }

    /** The commands the light service was handed. */
    public List<LightService.Command> commands() {
        // Throws NullPointerException before a service has been created.
        return service.getCommands();
    }

    /** An online-status report, as the mesh SDK delivers it. */
    public void online(Object... entries) {
        List<gn.a> list = new ArrayList<>();
        // Arguments come in (address, status) pairs, and an odd count or wrong types throws.
        // Example: online(9, ON) builds a=9, b=1, c=1, d=100; OFF gives b=1, d=0; OFFLINE gives
        // b=0, d=0.
        for (int n = 0; n < entries.length; n += 2) {
            gn.a entry = new gn.a();
            entry.a = (Integer) entries[n];
            entry.e = (ConnectionStatus) entries[n + 1];
            entry.b = entry.e == ConnectionStatus.OFFLINE ? 0 : 1;
            entry.c = 1;
            entry.d = entry.e == ConnectionStatus.ON ? 100 : 0;
            list.add(entry);
        }
        app.dispatchEvent(new ga(this, "com.telink.bluetooth.light.EVENT_ONLINE_STATUS", new NotificationInfo(), list));
        // Idling lets the handlers the event posted to the main looper run before the caller
        // asserts.
        idle();
    }

    /** A GET_DEVICE_TYPE reply: the device's product uuid, category byte then model byte. */
    public void deviceType(int address, int productUuid) {
        NotificationInfo reply = new NotificationInfo();
        reply.src = address;
        // Only the low 16 bits are sent: 0xA108 becomes {(byte) 0xA1, 0x08}.
        reply.params = new byte[]{(byte) (productUuid >> 8), (byte) productUuid};
        app.dispatchEvent(new ga(this, "com.telink.bluetooth.light.GET_DEVICE_TYPE", reply, null));
        idle();
    }

    public static ComponentName component(Intent intent) {
        return intent == null ? null : intent.getComponent();
    }
}
