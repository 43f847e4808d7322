/*
 * Drives the group pages under Robolectric by tapping real views and dialogs, then checking three
 * places at once: the screen, MeshLampManager's in-memory maps and stores, and the mesh commands
 * AppRun recorded. Each test starts with DevicePagesTest.startWith, which puts lamp 5 online, and
 * opens a page for the group at GROUP, whose seeded name is "Living room". The helpers iconColor
 * and rename read the group icon and drive the rename dialog. Sibling helpers such as
 * StartTest.row and DevicePagesTest.last, rows and timer do the list and command lookups. Native
 * graphics mode lets iconColor read real bitmap pixels.
 */
package com.braralor.meshlamp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.braralor.meshlamp.ui.activity.GroupEditDevActivity;
import com.braralor.meshlamp.ui.activity.GroupManagerActivity;
import com.braralor.meshlamp.ui.activity.MoreActivity;
import com.braralor.meshlamp.ui.activity.SettingActivity;
import com.telink.bluetooth.light.ConnectionStatus;
import com.telink.bluetooth.light.LightService;
import com.tuya.smart.common.MeshLampManager;
import com.tuya.smart.common.MeshGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** The group manager, group members and group alarms. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupsTest {
    /**
     * Mesh address of the group under test. It is passed to every page as its group, and commands
     * for the whole group carry it as their address.
     */
    private static final int GROUP = 0x8001;

    /**
     * Samples one pixel, a quarter of the way into the left half (one eighth of the width) and at
     * mid height, so the check sees the icon's fill colour. The ImageView must hold a
     * BitmapDrawable or the cast fails.
     */
    private static int iconColor(Activity page) {
        BitmapDrawable icon = (BitmapDrawable) ((ImageView) page.findViewById(R.id.iv_manager_group_icon)).getDrawable();
        return icon.getBitmap().getPixel(icon.getBitmap().getWidth() / 8, icon.getBitmap().getHeight() / 2);
    }

    /**
     * Clicking the name row must show the dialog synchronously, because
     * ShadowDialog.getLatestDialog is read right after the click. The confirm click is what
     * submits the name, so refusals surface as toasts.
     */
    private static void rename(Activity page, String name) {
        page.findViewById(R.id.llayout_group_name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_change_group_name_input)).setText(name);
        dialog.findViewById(R.id.btn_confirm).performClick();
    }

    @Test
    public void theGroupManagerRenamesChangesTheIconAndBindsKeys() {
        // Lamp 5 is online with product 0xA108; the same setup is reused by every test in this
        // class.
        AppRun run = DevicePagesTest.startWith(5, ConnectionStatus.ON, 0xA108);
        Activity page = run.launch(DevicePagesTest.page(run, GroupManagerActivity.class, 0, GROUP));
        TextView name = page.findViewById(R.id.tv_manager_group_name);
        assertEquals("Living room", name.getText().toString());
        // With no keys bound yet, the bind row shows the not_bind text rather than an empty label.
        assertEquals(page.getString(R.string.not_bind), ((TextView) page.findViewById(R.id.tv_manager_bind_num)).getText().toString());
        assertEquals(Color.parseColor("#E53935"), iconColor(page));

        // Each pair holds a refused name and the resource name of the toast it must raise.
        // "seventeen-bytes-1" is 17 characters, one past the length the page accepts. "Bedroom" is
        // another group's name, and the last entry is the reserved all-devices name.
        String[][] refused = {{"", "name_can_not_null"}, {"seventeen-bytes-1", "name_too_long"},
                {"Bedroom", "name_exist"}, {"全部灯", "all_device_name_reminder"}};
        for (String[] r : refused) {
            rename(page, r[0]);
            // The resource is looked up by name, so the table can hold plain strings instead of R
            // ids.
            int text = page.getResources().getIdentifier(r[1], "string", page.getPackageName());
            assertEquals(page.getString(text), ShadowToast.getTextOfLatestToast());
        }
        // A valid rename reaches three places: the label, groupMap, and the group store, which is
        // keyed by the address as a decimal string ("32769").
        rename(page, "Kitchen");
        assertEquals("Kitchen", name.getText().toString());
        assertEquals("Kitchen", MeshLampManager.groupMap.get(GROUP).name);
        assertEquals("Kitchen", MeshLampManager.groupStore().getName(String.valueOf(GROUP)));

        page.findViewById(R.id.llayout_icon_choose).performClick();
        Dialog icons = ShadowDialog.getLatestDialog();
        RecyclerView iconList = icons.findViewById(R.id.rl_choose_group_item);
        // Picking row 3 and confirming sets iconIndex 3. The page's icon then turns #43A047, and
        // the stored group keeps the index.
        StartTest.row(iconList, 3).findViewById(R.id.iv_group_icon_item).performClick();
        icons.findViewById(R.id.btn_confirm).performClick();
        assertEquals(Color.parseColor("#43A047"), iconColor(page));
        assertEquals(3, MeshLampManager.groupStore().loadGroups().get(GROUP).iconIndex);
        // Picking row 5 and then cancelling must leave the in-memory index at 3.
        page.findViewById(R.id.llayout_icon_choose).performClick();
        icons = ShadowDialog.getLatestDialog();
        StartTest.row(icons.findViewById(R.id.rl_choose_group_item), 5).findViewById(R.id.iv_group_icon_item).performClick();
        icons.findViewById(R.id.btn_cancel).performClick();
        assertEquals(3, MeshLampManager.groupMap.get(GROUP).iconIndex);

        page.findViewById(R.id.llayout_bind_key).performClick();
        Dialog keys = ShadowDialog.getLatestDialog();
        // Each key image toggles a binding. Binding keys 1 and 3 lists them as "k1 k3" and stores
        // 32769 and 32771, that is 0x8000 plus the key number.
        keys.findViewById(R.id.iv_key1).performClick();
        keys.findViewById(R.id.iv_key3).performClick();
        TextView bound = page.findViewById(R.id.tv_manager_bind_num);
        assertEquals("k1 k3", bound.getText().toString());
        assertEquals(List.of(32769, 32771), MeshLampManager.groupStore().loadGroups().get(GROUP).keys);
        // A binding goes out as opcode 0xD7 to the group. Its params are a join flag (1) followed
        // by the key's group address low byte first: 0x8003 becomes 3, 0x80.
        LightService.Command bind = DevicePagesTest.last(run);
        assertEquals((byte) 0xD7, bind.opcode);
        assertEquals(GROUP, bind.address);
        assertArrayEquals("key 3 joins group 0x8003", new byte[]{1, 3, (byte) 0x80}, bind.params);
        // Tapping key 1 again unbinds it, sending flag 0 with 0x8001 as 1, 0x80. This leaves only
        // k3 both on screen and in the store.
        keys.findViewById(R.id.iv_key1).performClick();
        assertArrayEquals(new byte[]{0, 1, (byte) 0x80}, DevicePagesTest.last(run).params);
        assertEquals("k3", bound.getText().toString());
        assertEquals(List.of(32771), MeshLampManager.groupStore().loadGroups().get(GROUP).keys);
        // Exactly three commands (two binds and one unbind), so opening the page and the dialog
        // sent nothing.
        assertEquals(3, run.commands().size());
    }

    @Test
    public void membersAreAddedAndRemovedByTheGroupCommand() {
        AppRun run = DevicePagesTest.startWith(5, ConnectionStatus.ON, 0xA108);
        // Lamp 7 joins lamp 5 online, and the command log is cleared so indices 0 and 1 below are
        // the two member taps.
        run.online(7, ConnectionStatus.ON);
        run.service.clearCommands();
        Activity manager = run.launch(DevicePagesTest.page(run, GroupManagerActivity.class, 0, GROUP));
        // Pauses and stops the manager as Android would when the editor opens on top of it. The
        // later resume makes it rebuild its grid.
        run.activities.get(run.activities.size() - 1).pause().stop();
        manager.findViewById(R.id.iv_manager_add_icon).performClick();
        Activity edit = run.next();
        assertTrue(edit instanceof GroupEditDevActivity);
        RecyclerView devices = edit.findViewById(R.id.rv_list);
        // Rows 0 and 1 are lamps 5 and 7. Each tap sends an add (flag 1) with GROUP as 0x01, 0x80,
        // addressed to the lamp itself rather than to the group.
        StartTest.row(devices, 0).performClick();
        StartTest.row(devices, 1).performClick();
        assertEquals(5, run.commands().get(0).address);
        assertArrayEquals(new byte[]{1, 0x01, (byte) 0x80}, run.commands().get(0).params);
        assertEquals(7, run.commands().get(1).address);
        assertEquals(2, MeshLampManager.groupStore().loadGroups().get(GROUP).members.size());

        // Resuming the manager must show both members, with lamp 7 in the second cell.
        run.activities.get(run.activities.size() - 2).restart().start().resume();
        RecyclerView grid = manager.findViewById(R.id.rl_manager_current_device);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("light-7", ((TextView) StartTest.row(grid, 1).findViewById(R.id.tv_device_edit_name)).getText().toString());

        // Tapping lamp 7 again in the still-open editor removes it with flag 0. The manager's grid
        // drops to one cell at once, with no further resume.
        StartTest.row(devices, 1).performClick();
        assertArrayEquals(new byte[]{0, 0x01, (byte) 0x80}, DevicePagesTest.last(run).params);
        assertEquals(1, MeshLampManager.groupStore().loadGroups().get(GROUP).members.size());
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    @Test
    public void groupAlarmsAreAddedSwitchedAndDeleted() {
        AppRun run = DevicePagesTest.startWith(5, ConnectionStatus.ON, 0xA108);
        // The alarm list page for GROUP; its add button hands the new alarm's id to the editor.
        Activity page = run.launch(DevicePagesTest.page(run, MoreActivity.class, MoreActivity.PAGE_GROUP_ALARM, GROUP));
        page.findViewById(R.id.add_new_device_alarm).performClick();
        Intent add = run.nextStartedIntent();
        assertEquals(SettingActivity.class.getName(), add.getComponent().getClassName());
        // Id 5 is then used both in the command and as the key in getGroupAlarms.
        assertEquals(5, add.getIntExtra("id", 0));

        Activity editor = run.launch(add);
        TimePicker time = editor.findViewById(R.id.custom_alarm_dialog_time_picker);
        time.setHour(6);
        time.setMinute(45);
        // choose_everyday sets all seven day bits, which appear as 0x7F in the command below.
        editor.findViewById(R.id.choose_everyday).performClick();
        editor.findViewById(R.id.chose_alarm_task).performClick();
        Dialog events = ShadowDialog.getLatestDialog();
        StartTest.row(events.findViewById(R.id.list_content), 0).findViewById(R.id.alarm_event_selected_status).performClick();
        events.findViewById(R.id.btn_confirm).performClick();
        editor.findViewById(R.id.save_alarm).performClick();
        assertTrue(editor.isFinishing());
        // The command is sent after a delay, so the looper must run for 300 ms before it shows up.
        run.idle(Duration.ofMillis(300));
        assertEquals(GROUP, DevicePagesTest.last(run).address);
        // An add (2) for alarm 5 with day bits 0x7F and time 6:45, sent to the group address. The
        // stored alarm's extra field keeps the group, and the mesh "Fulife" keeps the alarm list
        // as JSON with the minute under "Min".
        assertArrayEquals(new byte[]{2, 5, (byte) 0x90, 0, 0x7F, 6, 45, 0, 0}, DevicePagesTest.last(run).params);
        assertEquals(GROUP, MeshLampManager.getInstance().getGroupAlarms().get(5).extra);
        assertTrue(MeshLampManager.meshStore().getMeshes().get("Fulife").mAlarmStr.contains("\"Min\":45"));

        // Cycles the list page through stop and resume so it rebuilds its rows from the stored
        // alarms.
        run.activities.get(run.activities.size() - 2).pause().stop().restart().start().resume();
        ListView list = page.findViewById(R.id.alarm_data_list_view);
        assertEquals(List.of("06:45"), DevicePagesTest.rows(list, R.id.alarm_time_data));
        assertEquals("Sun Mon Tue Wed Thu Fri Sat ,  On", DevicePagesTest.rows(list, R.id.alarm_week_data).get(0));
        assertEquals("Living room", DevicePagesTest.rows(list, R.id.group_name).get(0));

        SwitchCompat status = list.getChildAt(0).findViewById(R.id.alarm_status);
        // Switching off sends a zero-filled command for alarm 5 and stores status false. Switching
        // back on resends the full add, and field f is true again.
        status.performClick();
        assertArrayEquals(new byte[]{1, 5, 0, 0, 0, 0, 0, 0}, DevicePagesTest.last(run).params);
        assertTrue(MeshLampManager.meshStore().getMeshes().get("Fulife").mAlarmStr.contains("\"status\":false"));
        status.performClick();
        assertArrayEquals(new byte[]{2, 5, (byte) 0x90, 0, 0x7F, 6, 45, 0, 0}, DevicePagesTest.last(run).params);
        assertTrue(MeshLampManager.getInstance().getGroupAlarms().get(5).f);

        // Delete sends {1, 5} and removes the entry. The stored JSON becomes an empty list, so
        // removing "[]" leaves nothing.
        list.getChildAt(0).findViewById(R.id.delete_alarm).performClick();
        assertArrayEquals(new byte[]{1, 5}, DevicePagesTest.last(run).params);
        assertNull(MeshLampManager.getInstance().getGroupAlarms().get(5));
        assertEquals("", MeshLampManager.meshStore().getMeshes().get("Fulife").mAlarmStr.replace("[]", ""));

        // Fills ids 5 to 14, ten alarms, after which the add button refuses with
        // max_alarm_reminder instead of opening the editor.
        for (int id = 5; id < 15; id++) {
            MeshLampManager.getInstance().getGroupAlarms().put(id, DevicePagesTest.timer(id, 7, 0, 0x7F, 0));
        }
        page.findViewById(R.id.add_new_device_alarm).performClick();
        assertEquals(page.getString(R.string.max_alarm_reminder), ShadowToast.getTextOfLatestToast());

        // A page for a group that doesn't exist (0x8009) finishes at once, and the page opened
        // earlier is left running.
        Activity unknown = run.launch(DevicePagesTest.page(run, MoreActivity.class, MoreActivity.PAGE_GROUP_ALARM, 0x8009));
        assertTrue(unknown.isFinishing());
        assertFalse(page.isFinishing());
    }

    @Test
    public void deletingAGroupAlarmLeavesTheNextRowsAlarmAsItIs() {
        AppRun run = DevicePagesTest.startWith(5, ConnectionStatus.ON, 0xA108);
        // Two alarms are stored, and the second is switched off (f false), so a row that wrongly
        // keeps the first row's switch state would show.
        MeshLampManager.getInstance().getGroupAlarms().put(5, DevicePagesTest.timer(5, 6, 0, 0x7F, 0));
        MeshLampManager.getInstance().getGroupAlarms().put(6, DevicePagesTest.timer(6, 7, 0, 0x7F, 0));
        MeshLampManager.getInstance().getGroupAlarms().get(6).f = false;
        Activity page = run.launch(DevicePagesTest.page(run, MoreActivity.class, MoreActivity.PAGE_GROUP_ALARM, GROUP));
        ListView list = page.findViewById(R.id.alarm_data_list_view);
        assertEquals(List.of("06:00", "07:00"), DevicePagesTest.rows(list, R.id.alarm_time_data));

        // After deleting row 0, the 07:00 alarm moves into the reused first row. It must show
        // unchecked, and its f must stay false. Only the delete command may be sent, so rebinding
        // the switch must not fire its listener.
        list.getChildAt(0).findViewById(R.id.delete_alarm).performClick();
        run.idle();
        assertEquals(List.of("07:00"), DevicePagesTest.rows(list, R.id.alarm_time_data));
        assertFalse(((SwitchCompat) list.getChildAt(0).findViewById(R.id.alarm_status)).isChecked());
        assertFalse(MeshLampManager.getInstance().getGroupAlarms().get(6).f);
        assertEquals(1, run.commands().size());
    }
}
