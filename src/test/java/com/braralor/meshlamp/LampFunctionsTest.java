/*
 * Checks the sunrise and sunset schedule pages, the breathing modes, the colour-matching game and
 * the demo control panel against the mesh commands they send. Commands are compared as short
 * strings built by c, such as "E5>3 02 0f ...", so a whole sequence reads as one list. lamp starts
 * the app logged in with one lamp online, and page builds the intent. pick and minutes drive the
 * time and duration dialogs. sent, last and awaitLast read AppRun's command log, and awaitLast
 * also waits for commands sent from the game's background runner.
 */
package com.braralor.meshlamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.braralor.meshlamp.ui.activity.DayNightActivity;
import com.braralor.meshlamp.ui.activity.DemoControlActivity;
import com.braralor.meshlamp.ui.activity.MoreActivity;
import com.telink.bluetooth.light.ConnectionStatus;
import com.telink.bluetooth.light.LightService;
import com.telink.bluetooth.light.NotificationInfo;
import com.tuya.smart.common.DayNightSchedule;
import com.tuya.smart.common.ga;
import com.tuya.smart.common.gn;
import com.tuya.smart.common.MeshLampManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Sunrise and sunset, breathing modes, the colour game and the demo control. */
@RunWith(RobolectricTestRunner.class)
public class LampFunctionsTest {
    /**
     * The time sync broadcast to 0xFFFF. c drops an E4 command's params, so this string matches
     * whatever clock bytes were sent.
     */
    private static final String SYNC = c(0xE4, 0xFFFF);

    @Test
    public void sunsetIsSentStoredAndShownAgain() {
        AppRun run = lamp(3);
        Activity page = run.launch(page(MoreActivity.class, 3).putExtra("page_type", MoreActivity.PAGE_DAY_NIGHT));
        // Sunset is set to 19:30 for 20 minutes and switched on. Sunrise stays unset, so only one
        // half is sent.
        pick(page, R.id.day_start_time, 19, 30);
        minutes(page, R.id.day_durtime, 20);
        page.findViewById(R.id.day_switch).performClick();
        int from = run.commands().size();
        page.findViewById(R.id.save_day_night).performClick();
        run.idle(Duration.ofSeconds(1));
        // The sync comes first, then E5 to lamp 3. The E5 params carry 2 for a saved half, a half
        // byte 0x0f that repeats as the tenth byte (15), the every-day bits 0x7f, the start time
        // 19:30 and the duration 20 last.
        assertEquals(List.of(SYNC, c(0xE5, 3, 2, 0x0f, 0x92, 0, 0x7f, 19, 30, 0, 15, 20)), sent(run, from));
        assertEquals(page.getString(R.string.success), ShadowToast.getTextOfLatestToast());
        // The stored schedule prints through schedule(), where -1 and false mark the sunrise half
        // that was never set.
        assertEquals("19:30 20 true | -1:-1 -1 false", schedule(MeshLampManager.deviceStore().loadDevices().get(3).dayNightSchedule));

        // A second AppRun opening the same page must show the saved sunset values again, with
        // sunrise still showing please_choose.
        AppRun restart = new AppRun();
        restart.start();
        Activity again = restart.launch(page(MoreActivity.class, 3).putExtra("page_type", MoreActivity.PAGE_DAY_NIGHT));
        assertEquals("19:30", text(again, R.id.day_start_time_data));
        assertEquals("20" + page.getString(R.string.minute), text(again, R.id.day_durtime_data));
        assertEquals(page.getString(R.string.please_choose), text(again, R.id.night_start_time_data));
        assertTrue(((CompoundButton) again.findViewById(R.id.day_switch)).isChecked());
    }

    @Test
    public void aHalfWithoutTimeOrDurationCannotBeSwitchedOn() {
        AppRun run = lamp(3);
        Activity page = run.launch(page(MoreActivity.class, 3).putExtra("page_type", MoreActivity.PAGE_DAY_NIGHT));
        CompoundButton sunset = page.findViewById(R.id.day_switch);
        CompoundButton sunrise = page.findViewById(R.id.night_switch);
        // Sunrise has neither time nor duration, so switching it on is refused with a toast and
        // the switch stays off.
        sunrise.performClick();
        assertEquals(page.getString(R.string.please_input_reasonable), ShadowToast.getTextOfLatestToast());
        assertFalse(sunrise.isChecked());

        pick(page, R.id.day_start_time, 19, 30);
        // A time without a duration still isn't enough. Once both are set, the switch turns on and
        // no toast is shown.
        sunset.performClick();
        assertFalse("no duration yet", sunset.isChecked());
        minutes(page, R.id.day_durtime, 20);
        ShadowToast.reset();
        sunset.performClick();
        assertTrue(sunset.isChecked());
        assertEquals(0, ShadowToast.shownToastCount());

        // 0xFFFF addresses all lamps, which have no stored schedule, yet picking a time must still
        // work and show it.
        Activity all = run.launch(page(MoreActivity.class, 0xFFFF).putExtra("page_type", MoreActivity.PAGE_DAY_NIGHT));
        pick(all, R.id.day_start_time, 19, 30);
        assertEquals("all lamps, which have no stored schedule", "19:30", text(all, R.id.day_start_time_data));
    }

    @Test
    public void withBothHalvesSetSunriseFollows300msLaterAndAHalfSwitchedOffIsDeleted() {
        AppRun run = lamp(3);
        Activity page = run.launch(page(MoreActivity.class, 3).putExtra("page_type", MoreActivity.PAGE_DAY_NIGHT));
        pick(page, R.id.day_start_time, 19, 30);
        minutes(page, R.id.day_durtime, 20);
        pick(page, R.id.night_start_time, 6, 10);
        minutes(page, R.id.night_durtime, 15);
        page.findViewById(R.id.day_switch).performClick();
        int from = run.commands().size();
        page.findViewById(R.id.save_day_night).performClick();
        // At 299 ms only the sync and the sunset half have gone out. The sunrise half follows at
        // 300 ms as a delete (1) with zeroed fields, because its switch is off.
        run.idle(Duration.ofMillis(299));
        assertEquals(List.of(SYNC, c(0xE5, 3, 2, 0x0f, 0x92, 0, 0x7f, 19, 30, 0, 15, 20)), sent(run, from));
        run.idle(Duration.ofMillis(1));
        assertEquals(c(0xE5, 3, 1, 0x10, 0, 0, 0, 0, 0, 0, 0), last(run));

        // Reversing the switches makes sunset the deleted half, which goes out at once and without
        // a sync. Sunrise is added 300 ms later, preceded by its own sync. Its half byte is 0x10,
        // again repeated in the tenth place.
        page.findViewById(R.id.day_switch).performClick();
        page.findViewById(R.id.night_switch).performClick();
        from = run.commands().size();
        page.findViewById(R.id.save_day_night).performClick();
        assertEquals(List.of(c(0xE5, 3, 1, 0x0f, 0, 0, 0, 0, 0, 0, 0)), sent(run, from));
        run.idle(Duration.ofMillis(300));
        assertEquals(List.of(c(0xE5, 3, 1, 0x0f, 0, 0, 0, 0, 0, 0, 0), SYNC,
                c(0xE5, 3, 2, 0x10, 0x92, 0, 0x7f, 6, 10, 0, 16, 15)), sent(run, from));
        // Switching sunset off keeps its time and duration in the store and clears only its
        // enabled flag.
        assertEquals("19:30 20 false | 6:10 15 true", schedule(MeshLampManager.deviceStore().loadDevices().get(3).dayNightSchedule));
    }

    @Test
    public void theSunriseEditorSavesItsHalfAndCloses() {
        AppRun run = lamp(3);
        // is_day false makes this editor work on the sunrise half.
        Activity page = run.launch(page(DayNightActivity.class, 3).putExtra("is_day", false));
        pick(page, R.id.rl_time, 6, 10);
        page.findViewById(R.id.rl_time).performClick();
        // Moving the time to 7 and then cancelling must keep 6:10. Reopening the dialog and saving
        // without a change also keeps 6:10, as the command shows.
        Dialog moved = ShadowDialog.getLatestDialog();
        ((TimePicker) moved.findViewById(R.id.day_night_start_time)).setHour(7);
        moved.findViewById(R.id.cancel_day_night_change).performClick();
        page.findViewById(R.id.rl_time).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.save_day_night_change).performClick();
        minutes(page, R.id.rl_durtime, 15);
        int from = run.commands().size();
        page.findViewById(R.id.save_day_night).performClick();
        // Saving sends the sync and the sunrise add, shows success and finishes the page. Only the
        // sunrise half is stored.
        assertEquals(List.of(SYNC, c(0xE5, 3, 2, 0x10, 0x92, 0, 0x7f, 6, 10, 0, 0x10, 15)), sent(run, from));
        assertEquals(page.getString(R.string.success), ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        assertEquals("-1:-1 -1 false | 6:10 15 true", schedule(MeshLampManager.deviceStore().loadDevices().get(3).dayNightSchedule));
    }

    @Test
    public void theSunriseEditorRefusesUnsetValuesAndBackDiscardsEdits() {
        AppRun run = lamp(3);
        Activity page = run.launch(page(DayNightActivity.class, 3).putExtra("is_day", false));
        int from = run.commands().size();
        // With nothing set, and then with only a time, save is refused with the same toast and the
        // page stays open.
        page.findViewById(R.id.save_day_night).performClick();
        assertEquals(page.getString(R.string.please_input_reasonable), ShadowToast.getTextOfLatestToast());
        pick(page, R.id.rl_time, 6, 10);
        ShadowToast.reset();
        page.findViewById(R.id.save_day_night).performClick();
        assertEquals("no duration", page.getString(R.string.please_input_reasonable), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        // Saving the duration dialog untouched takes the picker's starting value, so the row reads
        // "1 minute".
        page.findViewById(R.id.rl_durtime).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.save_day_night_change).performClick();
        assertEquals("what the picker shows", "1 " + page.getString(R.string.minute),
                ((TextView) page.findViewById(R.id.tv_durtime)).getText().toString());

        minutes(page, R.id.rl_durtime, 15);
        // Back discards the edits: no command is sent, and both lampMap and the device store still
        // hold an unset schedule.
        page.findViewById(R.id.ll_back_view).performClick();
        assertTrue(page.isFinishing());
        assertEquals(Collections.emptyList(), sent(run, from));
        assertEquals("-1:-1 -1 false | -1:-1 -1 false", schedule(MeshLampManager.lampMap.get(3).dayNightSchedule));
        assertEquals("-1:-1 -1 false | -1:-1 -1 false", schedule(MeshLampManager.deviceStore().loadDevices().get(3).dayNightSchedule));
    }

    @Test
    public void nineBreathingModesAndTheTappedOneIsSent() {
        AppRun run = lamp(3);
        Activity page = run.launch(page(MoreActivity.class, 3).putExtra("page_type", MoreActivity.PAGE_BREATH));
        RecyclerView modes = page.findViewById(R.id.show_breath_mode);
        List<String> names = new ArrayList<>();
        for (int n = 0; n < modes.getAdapter().getItemCount(); n++) {
            names.add(((TextView) StartTest.row(modes, n).findViewById(R.id.breath_text)).getText().toString());
        }
        assertEquals(List.of("Rainbow", "Heartbeat", "Heartbeat 2", "Heartbeat 3", "Alarm", "Flash", "Flash 2",
                "Green", "Sunset"), names);
        // The command's mode number is the tapped row plus one: row 3 ("Heartbeat 3") sends 4
        // after the 0x0a byte.
        StartTest.row(modes, 3).findViewById(R.id.breath_img).performClick();
        assertEquals(c(0xE2, 3, 0x0a, 4), last(run));
    }

    /**
     * The game's resource names are built from these words. The drawable name starts with the
     * colour, the sound is "<colour>_en", and each swatch's view id is the colour.
     */
    private static final List<String> COLOURS = List.of("red", "orange", "yellow", "green", "cyan", "blue", "purple", "pink");
    /**
     * RGB values the lamp is sent for each colour, indexed like COLOURS.
     */
    private static final int[][] RGB = {{255, 0, 0}, {255, 61, 0}, {255, 255, 0}, {0, 255, 0}, {0, 255, 212},
            {0, 0, 255}, {189, 0, 255}, {255, 0, 38}};

    @Test
    public void theColourGameNamesAndShowsTheColourAndChecksTheTappedSwatch() throws InterruptedException {
        // Records the data source of every MediaPlayer the game prepares, so the last entry is the
        // sound played most recently. The list is synchronized because the test reads it between
        // sleeps while the game's background work may still be adding.
        List<DataSource> played = Collections.synchronizedList(new ArrayList<>());
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo();
        });
        AppRun run = lamp(3);
        Activity page = run.launch(page(MoreActivity.class, 3).putExtra("page_type", MoreActivity.PAGE_BABY_COLOR));
        int colour = shownColour(page);
        assertEquals(sound(COLOURS.get(colour) + "_en"), played.get(played.size() - 1));
        int[] rgb = RGB[colour];
        // Lighting a colour sends E2 with 9, the RGB triple, then 0, 0, 0, 1, 7. awaitLast waits
        // for that first command, which comes from the background runner.
        String lit = c(0xE2, 3, 9, rgb[0], rgb[1], rgb[2], 0, 0, 0, 1, 7);
        assertEquals(lit, awaitLast(run, 1));

        int lamps = run.commands().size();
        // (colour + 1) % 8 is always a wrong swatch; for example, 7 wraps to 0. A wrong tap plays
        // aha_wong_en and, even after 2 s, sends no lamp command.
        page.findViewById(swatch(page, (colour + 1) % 8)).performClick();
        run.idle(Duration.ofSeconds(2));
        Thread.sleep(100);
        run.idle();
        assertEquals(sound("aha_wong_en"), played.get(played.size() - 1));
        assertEquals(lamps, run.commands().size());

        // A right tap plays year_right_en at once. After 1400 ms plus the real 100 ms sleep the
        // next round hasn't begun. After another 100 ms of looper time the next colour is named
        // and lit, with one command more than before.
        page.findViewById(swatch(page, colour)).performClick();
        assertEquals(sound("year_right_en"), played.get(played.size() - 1));
        run.idle(Duration.ofMillis(1400));
        Thread.sleep(100);
        run.idle();
        assertEquals("not yet", sound("year_right_en"), played.get(played.size() - 1));
        run.idle(Duration.ofMillis(100));
        awaitLast(run, lamps + 1);
        int next = shownColour(page);
        assertEquals(sound(COLOURS.get(next) + "_en"), played.get(played.size() - 1));
        rgb = RGB[next];
        assertEquals(c(0xE2, 3, 9, rgb[0], rgb[1], rgb[2], 0, 0, 0, 1, 7), last(run));

        // A right tap immediately followed by destroying the page must cancel the pending next
        // round. A fresh page then sends exactly one command, its own first colour.
        page.findViewById(swatch(page, next)).performClick();
        run.activities.get(run.activities.size() - 1).pause().stop().destroy();
        run.idle(Duration.ofMillis(1600));
        Thread.sleep(100);
        lamps = run.commands().size();
        run.launch(page(MoreActivity.class, 3).putExtra("page_type", MoreActivity.PAGE_BABY_COLOR));
        awaitLast(run, lamps + 1);
        assertEquals("a page left right after a right tap", lamps + 1, run.commands().size());
    }

    @Test
    public void demoControlShowsLampFoursStatusAndSendsItsButtons() {
        AppRun run = lamp(4);
        Activity page = run.launch(page(DemoControlActivity.class, 4));
        // A status report for lamp 4, online, with report byte 0xAB. The panel's texts, LED
        // colours, bar colours and check visibility are all read back through demo.
        status(run, 4, 1, 0xAB);
        int red = page.getResources().getColor(R.color.ios_red_color);
        int green = page.getResources().getColor(R.color.ios_green_color);
        int white = page.getResources().getColor(R.color.white);
        String shown = "ON " + green + " CHARGING " + green + " LED " + green + " " + white + " " + white
                + " bars " + red + " " + green + " " + green + " " + green + " " + green + " check " + View.INVISIBLE;
        assertEquals(shown, demo(page));

        // A report for lamp 5 and an offline report for lamp 4 must both leave the panel
        // unchanged.
        status(run, 5, 1, 0xC0);
        status(run, 4, 0, 0xC0);
        assertEquals("other lamps and offline reports", shown, demo(page));
        // Report byte 0xC0 from the online lamp turns every indicator white, shows UNCHARGED in
        // red and makes the check text visible.
        status(run, 4, 1, 0xC0);
        assertEquals("OFF " + white + " UNCHARGED " + red + " LED " + white + " " + white + " " + white
                + " bars " + white + " " + white + " " + white + " " + white + " " + white + " check " + View.VISIBLE, demo(page));

        int from = run.commands().size();
        // Each button sends one parameterless command to lamp 4, in order D0, C7, DA, DD. The
        // looper runs after each tap so the commands are recorded before the next one.
        for (int button : new int[]{R.id.btnOnOff, R.id.btnWarmOnOff, R.id.btnLightUp, R.id.btnLightDown}) {
            page.findViewById(button).performClick();
            run.idle();
        }
        assertEquals(List.of(c(0xD0, 4), c(0xC7, 4), c(0xDA, 4), c(0xDD, 4)), sent(run, from));
        // With the service destroyed, a tap must neither send a command nor crash.
        run.service.onDestroy();
        page.findViewById(R.id.btnWarmOnOff).performClick(); // with the service gone: nothing sent, no crash
    }

    /** The app started, logged in, with the lamp reported online. */
    private static AppRun lamp(int address) {
        AppRun run = new AppRun();
        run.start();
        // Commands only go out once the service reports a login, as RulesTest's last case shows,
        // so every test sets it first.
        run.service.setLogin(true);
        run.online(address, ConnectionStatus.ON);
        return run;
    }

    private static Intent page(Class<?> host, int address) {
        // mCurrMeshAddress is the extra these pages read for the lamp, or 0xFFFF for all lamps;
        // callers add any page type.
        return new Intent(MeshLampManager.application, host).putExtra("mCurrMeshAddress", address);
    }

    /**
     * The sunrise and sunset rows, and the editor's time row, all open a dialog with the same
     * picker and save button ids, so one helper serves them all.
     */
    private static void pick(Activity page, int row, int hour, int minute) {
        page.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TimePicker time = dialog.findViewById(R.id.day_night_start_time);
        time.setHour(hour);
        time.setMinute(minute);
        dialog.findViewById(R.id.save_day_night_change).performClick();
    }

    private static void minutes(Activity page, int row, int minutes) {
        page.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        NumberPicker picker = dialog.findViewById(R.id.day_night_dur_time);
        // NumberPicker.setValue doesn't call the change listener, so the listener is fired
        // directly through the shadow with the old and new values.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, picker.getValue(), minutes);
        dialog.findViewById(R.id.save_day_night_change).performClick();
    }

    /**
     * Prints a schedule as "19:30 20 true | -1:-1 -1 false", sunset first. Unset fields stay -1,
     * so an untouched half reads "-1:-1 -1 false".
     */
    private static String schedule(DayNightSchedule s) {
        return s.sunsetHour + ":" + s.sunsetMinute + " " + s.sunsetDuration + " " + s.sunsetEnabled + " | "
                + s.sunriseHour + ":" + s.sunriseMinute + " " + s.sunriseDuration + " " + s.sunriseEnabled;
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Finds the resource the shown drawable was created from and maps the part of its name before
     * the first "_" back to a COLOURS index. A name outside the list gives -1.
     */
    private static int shownColour(Activity page) {
        ImageView picture = page.findViewById(R.id.galary);
        int drawable = shadowOf(picture.getDrawable()).getCreatedFromResId();
        return COLOURS.indexOf(page.getResources().getResourceEntryName(drawable).split("_")[0]);
    }

    private static int swatch(Activity page, int colour) {
        return page.getResources().getIdentifier(COLOURS.get(colour), "id", page.getPackageName());
    }

    /**
     * Builds the android.resource URI for a raw sound, wrapped as a DataSource so it compares
     * equal to what the media provider recorded.
     */
    private static DataSource sound(String raw) {
        int id = MeshLampManager.application.getResources().getIdentifier(raw, "raw", MeshLampManager.application.getPackageName());
        return DataSource.toDataSource("android.resource://" + MeshLampManager.application.getPackageName() + "/" + id);
    }

    /** Runs the main looper until the background runner has sent at least count commands. */
    private static String awaitLast(AppRun run, int count) throws InterruptedException {
        // Gives up after 200 rounds of 10 ms, about 2 s, and returns the last command anyway,
        // leaving the assertion to the caller. If nothing was ever recorded, last throws.
        for (int n = 0; n < 200 && run.commands().size() < count; n++) {
            Thread.sleep(10);
            run.idle();
        }
        return last(run);
    }

    private static void status(AppRun run, int address, int online, int brightness) {
        gn.a entry = new gn.a();
        entry.a = address;
        entry.b = online;
        entry.c = 1;
        entry.d = brightness;
        // The connection status follows the online flag: 0 gives OFFLINE and anything else gives
        // ON.
        entry.e = online == 0 ? ConnectionStatus.OFFLINE : ConnectionStatus.ON;
        // Sent through the app's event dispatch the way a real online-status notification would
        // arrive. The idle lets the page apply it before the caller asserts.
        run.app.dispatchEvent(new ga(run, "com.telink.bluetooth.light.EVENT_ONLINE_STATUS", new NotificationInfo(),
                List.of(entry)));
        run.idle();
    }

    /**
     * Collects the whole panel into one line so a single assertEquals shows every indicator that
     * differs.
     */
    private static String demo(Activity page) {
        StringBuilder s = new StringBuilder(text(page, R.id.tv_warm_status) + " " + color(page, R.id.view_warm_status)
                + " " + text(page, R.id.tv_charge_status) + " " + color(page, R.id.view_charge_status) + " LED");
        for (int id : new int[]{R.id.view_low, R.id.view_mid, R.id.view_high}) {
            s.append(" ").append(color(page, id));
        }
        s.append(" bars");
        for (int id : new int[]{R.id.view_20, R.id.view_40, R.id.view_60, R.id.view_80, R.id.view_100}) {
            s.append(" ").append(color(page, id));
        }
        return s.append(" check ").append(page.findViewById(R.id.tv_check_status).getVisibility()).toString();
    }

    /**
     * Backgrounds must be ColorDrawables, or the cast fails.
     */
    private static int color(Activity page, int id) {
        return ((ColorDrawable) page.findViewById(id).getBackground()).getColor();
    }

    /** A command as "E5>3 02 0f ..."; the time sync without its clock bytes. */
    private static String c(int opcode, int address, int... params) {
        // The opcode prints as two upper-case hex digits and the address in decimal. The & 0xFF
        // keeps sign-extended bytes positive: c(0xE2, 3, 0x0a, 4) gives "E2>3 0a 04", and (byte)
        // 0x92 prints as 92.
        StringBuilder s = new StringBuilder(String.format("%02X>%d", opcode & 0xFF, address));
        for (int p : params) {
            s.append(String.format(" %02x", p & 0xFF));
        }
        return s.toString();
    }

    private static String c(LightService.Command command) {
        // E4 params are dropped so the time sync compares equal whatever clock it carried; every
        // other command keeps all of its params.
        int[] params = new int[command.opcode == (byte) 0xE4 ? 0 : command.params.length];
        for (int n = 0; n < params.length; n++) {
            params[n] = command.params[n];
        }
        return c(command.opcode, command.address, params);
    }

    private static List<String> sent(AppRun run, int from) {
        List<String> sent = new ArrayList<>();
        // Only commands recorded at or after index from, so a test can ignore what the page sent
        // while opening.
        for (LightService.Command command : run.commands().subList(from, run.commands().size())) {
            sent.add(c(command));
        }
        return sent;
    }

    private static String last(AppRun run) {
        List<LightService.Command> commands = run.commands();
        // Throws if no command has been recorded.
        return c(commands.get(commands.size() - 1));
    }
}
