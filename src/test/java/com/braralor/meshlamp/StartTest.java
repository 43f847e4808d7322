/*
 * Robolectric tests follow the app from the launcher to the main page. They check what the first
 * start stores, which value the launcher stores from the system locale, and how the main page's
 * device list reacts to online, type-reply and offline events. Each test builds a fresh AppRun,
 * feeds device states and replies through it, and reads back list rows, MeshLampManager's maps,
 * the device store and the commands sent to the light service. The static row helpers at the end
 * are shared with SettingsTest.
 */
package com.braralor.meshlamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braralor.meshlamp.ui.activity.LauncherActivity;
import com.braralor.meshlamp.ui.activity.MainActivity;
import com.telink.bluetooth.light.ConnectionStatus;
import com.telink.bluetooth.light.DeviceInfo;
import com.telink.bluetooth.light.LightService;
import com.telink.util.Event;
import com.tuya.smart.common.fx;
import com.tuya.smart.common.gh;
import com.tuya.smart.common.MeshTableNames;
import com.tuya.smart.common.MeshLampManager;
import com.tuya.smart.common.MeshDevice;
import com.tuya.smart.common.AppPreferences;
import com.tuya.smart.common.jj;
import com.tuya.smart.common.jm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The start, the stored mesh and the device list. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartCreatesTheDefaultMeshAndOpensTheMainPage() {
        AppRun run = new AppRun();
        // Launching the launcher alone must ask for the light service and set up the default mesh
        // Fulife, with its table, its config entry and four groups but no lamps.
        Activity launcher = run.launch(new Intent(run.app, LauncherActivity.class));
        assertNotNull("the launcher asked for the light service", run.service);
        // This is the same value the settings tests see after choosing English.
        assertEquals(1, jm.a(jj.a, jj.b));
        assertEquals("MeshLamp", AppPreferences.getConfigName());
        assertEquals("Fulife", MeshLampManager.getInstance().getCurrentMesh().name);
        assertEquals(MeshTableNames.getInstance().tableName("Fulife"), MeshLampManager.getInstance().getCurrentMesh().deviceTable);
        assertEquals("DefaultMesh", MeshLampManager.configStore().getConfig("MeshLamp").meshSet);
        assertEquals(4, MeshLampManager.groupMap.size());
        assertEquals(0, MeshLampManager.lampMap.size());

        // The main page must come between 900 and 1100 ms: nothing appears after 900 ms of idling,
        // and after 200 ms more the main page is there and the launcher is finishing.
        assertNull("nothing before a second", run.idleUntilNext(java.time.Duration.ofMillis(900)));
        Activity main = run.idleUntilNext(java.time.Duration.ofMillis(200));
        assertTrue(main instanceof MainActivity);
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void theLauncherStoresTheSystemLanguageOnlyWhenNoneIsStored() {
        Locale before = Locale.getDefault();
        try {
            // Each row holds a system language, a country and the expected value. fr_FR gives 2,
            // as zh_CN does, zh_TW gives 3 and nl_NL gives 4.
            String[][] cases = {{"en", "US", "1"}, {"fr", "FR", "2"}, {"zh", "TW", "3"}, {"nl", "NL", "4"}, {"zh", "CN", "2"}};
            for (String[] c : cases) {
                // Each case gets a fresh AppRun and empty preferences, so nothing is stored yet
                // when the launcher's onCreate runs.
                new AppRun();
                RuntimeApp.clearPreferences();
                Locale.setDefault(new Locale(c[0], c[1]));
                Robolectric.buildActivity(LauncherActivity.class).create();
                assertEquals(c[0] + "_" + c[1], Integer.parseInt(c[2]), jm.a(jj.a, jj.b));
            }
            // Preferences are not cleared here, so the 2 stored by the last case, zh_CN, must
            // survive the US locale.
            new AppRun();
            Locale.setDefault(Locale.US);
            Robolectric.buildActivity(LauncherActivity.class).create();
            assertEquals("a stored language stays", 2, jm.a(jj.a, jj.b));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void theDeviceListFollowsTheMesh() {
        AppRun run = new AppRun();
        Activity main = run.start();
        // Login is set before the devices come online, and this test expects one type query per
        // new device, in order.
        run.service.setLogin(true);
        RecyclerView list = main.findViewById(R.id.show_data);

        // With 5 ON and 7 OFF, both rows show in address order with the unknown-type icon, lit for
        // 5 and dark for 7, and both are saved to the device store.
        run.online(5, ConnectionStatus.ON, 7, ConnectionStatus.OFF);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("light-5", rowText(list, 0));
        assertEquals("light-7", rowText(list, 1));
        assertEquals(R.drawable.icon_device_unknow_light_on, rowIcon(list, 0));
        assertEquals(R.drawable.icon_device_unknow_light_off, rowIcon(list, 1));
        assertEquals("light-7", MeshLampManager.deviceStore().loadDevices().get(7).name);
        assertEquals(List.of(5, 7), typeQueries(run));

        // A type reply of 0xA108 for address 5 switches its icon to the bulb and stores the uuid.
        run.deviceType(5, 0xA108);
        assertEquals(R.drawable.icon_device_a_bulb_light_on, rowIcon(list, 0));
        assertEquals(0xA108, MeshLampManager.deviceStore().loadDevices().get(5).productUuid);

        // OFFLINE removes the row from the list, but lampMap keeps the lamp with that status.
        run.online(7, ConnectionStatus.OFFLINE);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(ConnectionStatus.OFFLINE, MeshLampManager.lampMap.get(7).status);

        // The global offline event empties the whole list.
        run.app.dispatchEvent(new Event<>(this, "com.telink.bluetooth.light.EVENT_OFFLINE"));
        run.idle();
        assertEquals(0, list.getAdapter().getItemCount());

        // A new run loads lamps from the store. Lamp 5 keeps its reply uuid, and lamp 7, which got
        // no reply, keeps 41215, the value stored before any reply (see the next test).
        AppRun restart = new AppRun();
        restart.start();
        assertEquals("light-5", MeshLampManager.lampMap.get(5).name);
        assertEquals(0xA108, MeshLampManager.lampMap.get(5).productUuid);
        assertEquals(41215, MeshLampManager.lampMap.get(7).productUuid);
    }

    @Test
    public void aKnownDevicesTypeReplyReachesItsRowAndItsTypeIsAskedOnce() {
        // The first run stores 0x2C with 41215 before any reply. Its activities are then
        // destroyed, so only the later run's main page is alive when the later events arrive.
        AppRun first = new AppRun();
        first.start();
        first.service.setLogin(true);
        first.online(0x2C, ConnectionStatus.ON);
        assertEquals(41215, MeshLampManager.deviceStore().loadDevices().get(0x2C).productUuid);
        for (ActivityController<? extends Activity> closed : first.activities) {
            closed.pause().stop().destroy();
        }

        AppRun later = new AppRun();
        Activity main = later.start();
        later.service.setLogin(true);
        RecyclerView list = main.findViewById(R.id.show_data);
        later.online(0x2C, ConnectionStatus.ON);
        // The reply 0xA00C gives the GU10 icon and is stored. The later run's commands hold
        // exactly one type query, for 0x2C.
        later.deviceType(0x2C, 0xA00C);

        assertEquals(R.drawable.icon_device_gu10_on, rowIcon(list, 0));
        assertEquals(0xA00C, MeshLampManager.deviceStore().loadDevices().get(0x2C).productUuid);
        assertEquals(List.of(0x2C), typeQueries(later));
    }

    @Test
    public void statusChangesShowTheLoginAndSyncTheTime() {
        AppRun run = new AppRun();
        Activity main = run.start();
        View progress = main.findViewById(R.id.pb_login);
        // A status-0 change shows the login progress.
        run.app.dispatchEvent(new fx(this, "com.telink.bluetooth.light.EVENT_STATUS_CHANGED", status(0)));
        assertEquals(View.VISIBLE, progress.getVisibility());

        run.service.setLogin(true);
        // With login set, a status-3 change hides the progress, and the last command sent has
        // opcode 0xE4 to address 0xFFFF.
        run.app.dispatchEvent(new fx(this, "com.telink.bluetooth.light.EVENT_STATUS_CHANGED", status(3)));
        assertEquals(View.INVISIBLE, progress.getVisibility());
        LightService.Command sync = run.commands().get(run.commands().size() - 1);
        assertEquals((byte) 0xE4, sync.opcode);
        assertEquals(0xFFFF, sync.address);
    }

    @Test
    public void bluetoothSwitchedOnConnectsToTheMesh() {
        AppRun run = new AppRun();
        Activity main = run.start();
        gh before = run.service.getConnectParams();
        // STATE_ON toasts ble_open and replaces the connect params with a new object for Fulife,
        // password 123.
        main.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        run.idle();
        assertEquals(main.getString(R.string.ble_open), ShadowToast.getTextOfLatestToast());
        assertNotSame(before, run.service.getConnectParams());
        assertEquals("Fulife", run.service.getConnectParams().getMeshName());
        assertEquals("123", run.service.getConnectParams().getPassword());

        // STATE_OFF only toasts ble_close, and the main page stays open.
        main.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        run.idle();
        assertEquals(main.getString(R.string.ble_close), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    /** The addresses the app asked for their type (E3), in order. */
    private static List<Integer> typeQueries(AppRun run) {
        List<Integer> asked = new ArrayList<>();
        for (LightService.Command c : run.commands()) {
            // The cast turns the literal into -29, the signed byte value, which is what the opcode
            // is compared as.
            if (c.opcode == (byte) 0xE3) {
                asked.add(c.address);
            }
        }
        return asked;
    }

    private static DeviceInfo status(int status) {
        DeviceInfo info = new DeviceInfo();
        info.status = status;
        // Every status event built here carries the same mesh address, 0x0105.
        info.meshAddress = 0x0105;
        return info;
    }

    static String rowText(RecyclerView list, int row) {
        return ((TextView) row(list, row).findViewById(R.id.tv_device_name)).getText().toString();
    }

    static int rowIcon(RecyclerView list, int row) {
        return shadowOf(((ImageView) row(list, row).findViewById(R.id.iv_device_icon)).getDrawable()).getCreatedFromResId();
    }

    static View row(RecyclerView list, int row) {
        // Measuring and laying out at 480 by 800 makes the RecyclerView bind its rows. Without it,
        // findViewHolderForAdapterPosition returns null, and rows that do not fit in 800 pixels
        // stay null as well.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(row).itemView;
    }
}
