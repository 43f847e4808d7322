/*
 * Drives device pages through AppRun and checks three results: the last command handed to the
 * light service, the timers in MeshLampManager.lampMap, and the alarms column of the device store.
 * Toasts and started intents are checked too. Each test starts the app with one device that
 * reported itself online and gave its type. Pages are then launched from intents that carry
 * "page_type" and "mCurrMeshAddress". Where a test needs existing alarms, it puts timers into
 * lampMap directly.
 */
package com.braralor.meshlamp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.braralor.meshlamp.ui.activity.InfoChangeActivity;
import com.braralor.meshlamp.ui.activity.MoreActivity;
import com.braralor.meshlamp.ui.activity.SettingActivity;
import com.telink.bluetooth.light.ConnectionStatus;
import com.telink.bluetooth.light.LightService;
import com.tuya.smart.common.DatabaseManager;
import com.tuya.smart.common.ik;
import com.tuya.smart.common.MeshLampManager;
import com.tuya.smart.common.jj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The switch page, device alarms, the alarm editor and the device info pages. */
@RunWith(RobolectricTestRunner.class)
public class DevicePagesTest {

    /** Starts the app, logged in, with a device that reported itself online and its type. */
    static AppRun startWith(int address, ConnectionStatus status, int productUuid) {
        AppRun run = new AppRun();
        // start() must come first, because it creates the service the following calls use.
        run.start();
        run.service.setLogin(true);
        run.online(address, status);
        run.deviceType(address, productUuid);
        // Whatever setup sent is cleared, so last() and command counts see only the test's own
        // steps.
        run.service.clearCommands();
        return run;
    }

    static Intent page(AppRun run, Class<?> host, int pageType, int address) {
        return new Intent(run.app, host).putExtra("page_type", pageType).putExtra("mCurrMeshAddress", address);
    }

    static LightService.Command last(AppRun run) {
        List<LightService.Command> commands = run.commands();
        // Throws if nothing was sent.
        return commands.get(commands.size() - 1);
    }

    static ik timer(int id, int hour, int minute, int repeat, int event) {
        ik t = new ik();
        t.index = id;
        t.c = hour;
        t.d = minute;
        t.e = repeat;
        t.g = event;
        t.f = true;
        // Seconds since midnight, used as the sort key: 7:30 gives 27000. Month, day, second, text
        // and group stay at their defaults.
        t.l = hour * 3600 + minute * 60;
        return t;
    }

    /** How many timers the device store holds for a device (their JSON objects). */
    static int storedTimers(int address) {
        // Reads the alarms text of this address's row in the current mesh's device table; a
        // missing row makes getString throw.
        try (Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery("SELECT alarms FROM dev_" + MeshLampManager.getInstance().getCurrentMesh().deviceTable + " WHERE address = ?",
                new String[]{String.valueOf(address)})) {
            cursor.moveToFirst();
            // Counts opening braces; limit -1 keeps trailing empty pieces, so "[{..},{..}]" splits
            // into 3 pieces and gives 2, and nested braces would count as well.
            return cursor.getString(0).split("\\{", -1).length - 1;
        }
    }

    static List<String> rows(ListView list, int id) {
        // A ListView makes child views only when laid out; with the fixed 480×800 size, only the
        // rows that fit are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    @Test
    public void theSwitchPageSwitchesAndRunsOneDelay() {
        AppRun run = startWith(9, ConnectionStatus.ON, 0xA700);
        // Index 1 is the main page start() brought up; its first row opens the switch page.
        RecyclerView list = run.activities.get(1).get().findViewById(R.id.show_data);
        StartTest.row(list, 0).performClick();
        Activity page = run.next();
        TextView text = page.findViewById(R.id.tv_switch);
        assertEquals(page.getString(R.string.switch_is_on), text.getText().toString());

        page.findViewById(R.id.img_main_switch).performClick();
        // Clicking the switch while the device is ON sends opcode 0xD0 to address 9, with first
        // byte 0.
        assertEquals((byte) 0xD0, last(run).opcode);
        assertArrayEquals(new byte[]{0, 0, 0}, last(run).params);
        assertEquals(9, last(run).address);
        // A report with 9 OFF must turn both the text and the icon to off; the next click then
        // sends first byte 1.
        run.online(6, ConnectionStatus.ON, 9, ConnectionStatus.OFF);
        assertEquals(page.getString(R.string.switch_is_off), text.getText().toString());
        assertEquals(R.drawable.img_switch_off, shadowOf(((ImageView) page.findViewById(R.id.img_main_switch)).getDrawable()).getCreatedFromResId());
        page.findViewById(R.id.img_main_switch).performClick();
        assertArrayEquals(new byte[]{1, 0, 0}, last(run).params);

        run.idle(Duration.ofMillis(400));
        page.findViewById(R.id.ll_delay).performClick();
        ShadowWindowManagerImpl windows = Shadow.extract(page.getWindowManager());
        View popup = windows.getViews().get(windows.getViews().size() - 1);
        ((NumberPicker) popup.findViewById(R.id.np_delay)).setValue(2);
        // With the picker at 2, done stores the delay as timer 1 of device 9 and sends 0xE5, whose
        // bytes carry that timer's h, i, c, d and j.
        popup.findViewById(R.id.tv_done).performClick();
        ik delay = MeshLampManager.lampMap.get(9).timers.get(1);
        assertArrayEquals(new byte[]{2, 1, (byte) 0x81, (byte) delay.h, (byte) delay.i, (byte) delay.c, (byte) delay.d, (byte) delay.j, 0}, last(run).params);
        assertEquals((byte) 0xE5, last(run).opcode);
        // The delay is written to the device store as well.
        assertEquals(1, storedTimers(9));
        run.idle(Duration.ofMillis(1100));
        // After 1100 more ms the switch text must hold the expected fragment; the text itself is
        // the failure message.
        assertTrue(text.getText().toString(), text.getText().toString().contains("9分5"));

        // A fresh ON report for 9 makes the app send {1, 1, …}, with timer id 1 second, and drop
        // timer 1 from both map and store.
        run.online(9, ConnectionStatus.ON);
        assertArrayEquals(new byte[]{1, 1, 0, 0, 0, 0, 0, 0}, last(run).params);
        assertNull(MeshLampManager.lampMap.get(9).timers.get(1));
        assertEquals(0, storedTimers(9));

        page.findViewById(R.id.ll_timing).performClick();
        // Read without launching: the timing page's intent must carry PAGE_CONTROL_ALARM and the
        // control-device flag.
        Intent timing = run.nextStartedIntent();
        assertEquals(MoreActivity.PAGE_CONTROL_ALARM, timing.getIntExtra("page_type", 0));
        assertTrue(timing.getBooleanExtra(jj.e, false));
        page.findViewById(R.id.img_device_info_change).performClick();
        // The info page receives the device's address.
        Intent info = run.nextStartedIntent();
        assertEquals(InfoChangeActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(9, info.getIntExtra("mCurrMeshAddress", 0));
    }

    @Test
    public void deviceAlarmsAreListedSwitchedAndDeleted() {
        AppRun run = startWith(5, ConnectionStatus.ON, 0xA108);
        // Ids are put out of time order, and the list sorts by time. Row 1 is therefore timer 1 at
        // 06:00, with repeat 0x41 (Sunday and Saturday) and event 1, shown as Off.
        MeshLampManager.lampMap.get(5).timers.put(2, timer(2, 7, 30, 0x3E, 0));
        MeshLampManager.lampMap.get(5).timers.put(1, timer(1, 6, 0, 0x41, 1));
        MeshLampManager.lampMap.get(5).timers.put(3, timer(3, 5, 0, 0x01, 0));
        Activity page = run.launch(page(run, MoreActivity.class, MoreActivity.PAGE_ALARM, 5));
        ListView list = page.findViewById(R.id.alarm_data_list_view);
        assertEquals(List.of("05:00", "06:00", "07:30"), rows(list, R.id.alarm_time_data));
        assertEquals("Sun Sat ,  Off", rows(list, R.id.alarm_week_data).get(1));

        page.findViewById(R.id.add_new_device_alarm).performClick();
        Intent add = run.nextStartedIntent();
        assertEquals(SettingActivity.class.getName(), add.getComponent().getClassName());
        // With ids 1 to 3 taken, the editor is opened for id 4.
        assertEquals(4, add.getIntExtra("id", 0));
        MeshLampManager.lampMap.get(5).timers.put(4, timer(4, 8, 0, 0x7F, 0));
        // Once four timers exist, adding is refused with a toast.
        page.findViewById(R.id.add_new_device_alarm).performClick();
        assertEquals(page.getString(R.string.max_alarm_reminder), ShadowToast.getTextOfLatestToast());

        SwitchCompat second = list.getChildAt(1).findViewById(R.id.alarm_status);
        second.performClick();
        // Switching row 1 off sends {1, id, 0…} for id 1 and clears its f flag.
        assertArrayEquals(new byte[]{1, 1, 0, 0, 0, 0, 0, 0}, last(run).params);
        assertFalse(MeshLampManager.lampMap.get(5).timers.get(1).f);
        // The store holds all four timers, including timer 4 put by the test, so the whole map is
        // saved.
        assertEquals("the timers are stored", 4, storedTimers(5));
        second.performClick();
        // Switching on again sends only after 300 ms of looper time: {2, 1, 0x91, 0, 0x41, 6, 0,
        // …}, carrying repeat 0x41, hour 6 and minute 0.
        run.idle(Duration.ofMillis(300));
        assertArrayEquals(new byte[]{2, 1, (byte) 0x91, 0, 0x41, 6, 0, 0, 0}, last(run).params);
        assertTrue(MeshLampManager.lampMap.get(5).timers.get(1).f);

        list.getChildAt(1).findViewById(R.id.delete_alarm).performClick();
        run.idle();
        // Deleting row 1 sends {1, 1}, and the list refreshes to two rows.
        assertArrayEquals(new byte[]{1, 1}, last(run).params);
        assertNull(MeshLampManager.lampMap.get(5).timers.get(1));
        assertEquals(3, storedTimers(5));
        assertEquals(List.of("05:00", "07:30"), rows(list, R.id.alarm_time_data));

        MeshLampManager.lampMap.get(5).status = ConnectionStatus.OFFLINE;
        int sent = run.commands().size();
        // With the device marked OFFLINE, delete only shows a toast and sends nothing.
        list.getChildAt(0).findViewById(R.id.delete_alarm).performClick();
        assertEquals(page.getString(R.string.device_offline_not_set), ShadowToast.getTextOfLatestToast());
        assertEquals(sent, run.commands().size());

        for (int type : new int[]{MoreActivity.PAGE_ALARM, MoreActivity.PAGE_CONTROL_ALARM}) {
            // Address 7 never reported, so both page types refuse to add.
            Activity unknown = run.launch(page(run, MoreActivity.class, type, 7));
            unknown.findViewById(R.id.add_new_device_alarm).performClick();
            assertEquals(page.getString(R.string.alarm_online_reminder), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void controlDeviceAlarmsLeaveTheDelayOut() {
        AppRun run = startWith(9, ConnectionStatus.ON, 0xA700);
        // Timer 1 has repeat 0, a one-shot; the control-device page leaves it out, so only 07:30
        // is listed and row 0 is timer 2.
        MeshLampManager.lampMap.get(9).timers.put(1, timer(1, 6, 0, 0, 0));
        MeshLampManager.lampMap.get(9).timers.put(2, timer(2, 7, 30, 0x7F, 0));
        Activity page = run.launch(page(run, MoreActivity.class, MoreActivity.PAGE_CONTROL_ALARM, 9));
        ListView list = page.findViewById(R.id.alarm_data_list_view);
        assertEquals(List.of("07:30"), rows(list, R.id.alarm_time_data));
        ((SwitchCompat) list.getChildAt(0).findViewById(R.id.alarm_status)).performClick();
        // Toggling row 0 sends {1, 2, …}, with id 2 second.
        assertArrayEquals(new byte[]{1, 2, 0, 0, 0, 0, 0, 0}, last(run).params);
        assertEquals("the timers are stored", 2, storedTimers(9));
        page.findViewById(R.id.add_new_device_alarm).performClick();
        Intent add = run.nextStartedIntent();
        // The editor opens with page type 3 and id 3, the first id not yet in use.
        assertEquals(3, add.getIntExtra("page_type", 0));
        assertEquals(3, add.getIntExtra("id", 0));
        MeshLampManager.lampMap.get(9).timers.put(3, timer(3, 8, 0, 0x7F, 0));
        MeshLampManager.lampMap.get(9).timers.put(4, timer(4, 9, 0, 0x7F, 0));
        // The hidden timer 1 still counts toward the limit, so four timers in all refuse another.
        page.findViewById(R.id.add_new_device_alarm).performClick();
        assertEquals(page.getString(R.string.max_alarm_reminder), ShadowToast.getTextOfLatestToast());
        list.getChildAt(0).findViewById(R.id.delete_alarm).performClick();
        // Deleting row 0 removes timer 2 and leaves 1, 3 and 4 in the store.
        assertArrayEquals(new byte[]{1, 2}, last(run).params);
        assertEquals("1, 3 and 4 are stored", 3, storedTimers(9));
    }

    @Test
    public void theAlarmEditorSavesAndSendsAWorkdayAlarm() {
        AppRun run = startWith(5, ConnectionStatus.ON, 0xA108);
        // The editor is opened for device 5 with id 2 and page type 1.
        Activity page = run.launch(page(run, SettingActivity.class, 1, 5).putExtra("id", 2));
        TimePicker time = page.findViewById(R.id.custom_alarm_dialog_time_picker);
        time.setHour(21);
        time.setMinute(15);
        // Saving checks the event, then the days, then the online status, each with its own toast.
        page.findViewById(R.id.save_alarm).performClick();
        assertEquals(page.getString(R.string.choose_event_reminder), ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.chose_alarm_task).performClick();
        Dialog events = ShadowDialog.getLatestDialog();
        RecyclerView eventList = events.findViewById(R.id.list_content);
        // Row 1 of the event list is the Off event.
        StartTest.row(eventList, 1).findViewById(R.id.alarm_event_selected_status).performClick();
        events.findViewById(R.id.btn_confirm).performClick();
        assertEquals(page.getString(R.string.off), ((TextView) page.findViewById(R.id.show_alarm_event_name)).getText().toString());
        page.findViewById(R.id.save_alarm).performClick();
        assertEquals(page.getString(R.string.choose_week_reminder), ShadowToast.getTextOfLatestToast());

        // Workday picks repeat 0x3E, bits 1 to 5, which are Monday to Friday when bit 0 is Sunday.
        page.findViewById(R.id.choose_work_day).performClick();
        MeshLampManager.lampMap.get(5).status = ConnectionStatus.OFFLINE;
        page.findViewById(R.id.save_alarm).performClick();
        assertEquals(page.getString(R.string.alarm_online_reminder), ShadowToast.getTextOfLatestToast());
        // An offline save stores nothing.
        assertEquals(0, MeshLampManager.lampMap.get(5).timers.size());

        MeshLampManager.lampMap.get(5).status = ConnectionStatus.ON;
        page.findViewById(R.id.save_alarm).performClick();
        // An online save stores the timer at once, shows a toast and finishes the page.
        ik saved = MeshLampManager.lampMap.get(5).timers.get(2);
        assertEquals(21, saved.c);
        assertEquals(15, saved.d);
        assertEquals(0x3E, saved.e);
        assertEquals(1, saved.g);
        assertTrue(saved.f);
        assertEquals(page.getString(R.string.success), ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        int sent = run.commands().size();
        // The command leaves only after 300 ms: exactly one, {2, 2, 0x91, 0, 0x3E, 21, 15, 0, 0},
        // carrying id, repeat, hour and minute.
        run.idle(Duration.ofMillis(300));
        assertEquals(sent + 1, run.commands().size());
        assertArrayEquals(new byte[]{2, 2, (byte) 0x91, 0, 0x3E, 21, 15, 0, 0}, last(run).params);
        assertEquals(1, storedTimers(5));
        MeshLampManager.lampMap.get(5).timers.put(1, timer(1, 6, 0, 0x7F, 0));
        // A new alarms page lists the saved timer after 06:00, sorted by time.
        Activity alarms = run.launch(page(run, MoreActivity.class, MoreActivity.PAGE_ALARM, 5));
        assertEquals(List.of("06:00", "21:15"), rows(alarms.findViewById(R.id.alarm_data_list_view), R.id.alarm_time_data));
    }

    @Test
    public void theInfoPageRenamesTheDeviceAndTheSetPagesSend() {
        AppRun run = startWith(5, ConnectionStatus.ON, 0xA108);
        Activity page = run.launch(page(run, InfoChangeActivity.class, 2, 5));
        EditText name = page.findViewById(R.id.edt_device_name);
        // The default name is "light-" followed by the address.
        assertEquals("light-5", name.getText().toString());
        name.setText("");
        page.findViewById(R.id.tv_save).performClick();
        assertEquals(page.getString(R.string.name_can_not_null), ShadowToast.getTextOfLatestToast());
        // A 17-character name is refused as too long.
        name.setText("seventeen-bytes-1");
        page.findViewById(R.id.tv_save).performClick();
        assertEquals(page.getString(R.string.name_too_long), ShadowToast.getTextOfLatestToast());
        // A name already in use is refused.
        name.setText("Bedroom");
        page.findViewById(R.id.tv_save).performClick();
        assertEquals(page.getString(R.string.name_exist), ShadowToast.getTextOfLatestToast());
        name.setText("Desk");
        page.findViewById(R.id.tv_save).performClick();
        assertTrue(page.isFinishing());
        // The new name reaches the device store.
        assertEquals("Desk", MeshLampManager.deviceStore().loadDevices().get(5).name);
        // The main page is taken through stop and restart so it reloads; row 0 must then show the
        // new name.
        run.activities.get(1).pause().stop().restart().start().resume();
        run.idle();
        assertEquals("Desk", StartTest.rowText(run.activities.get(1).get().findViewById(R.id.show_data), 0));

        // On page type 3, progress 120 sends the nine bytes checked below.
        Activity color = run.launch(page(run, InfoChangeActivity.class, 3, 5));
        ((SeekBar) color.findViewById(R.id.sb_value)).setProgress(120);
        assertArrayEquals(new byte[]{9, 0, (byte) 255, 0, 0, 0, 0, 1, 7}, last(run).params);
        Activity warm = run.launch(page(run, InfoChangeActivity.class, 4, 5));
        ((SeekBar) warm.findViewById(R.id.sb_value)).setProgress(40);
        // Page type 4 sends opcode 0xE2 with {5, progress}.
        assertEquals((byte) 0xE2, last(run).opcode);
        assertArrayEquals(new byte[]{5, 40}, last(run).params);
        Activity brightness = run.launch(page(run, InfoChangeActivity.class, 5, 5));
        ((SeekBar) brightness.findViewById(R.id.sb_value)).setProgress(3);
        // Progress 3 sends a command with empty params, while 60 sends opcode 0xD2 with {60}.
        assertArrayEquals(new byte[0], last(run).params);
        ((SeekBar) brightness.findViewById(R.id.sb_value)).setProgress(60);
        assertEquals((byte) 0xD2, last(run).opcode);
        assertArrayEquals(new byte[]{60}, last(run).params);
    }
}
