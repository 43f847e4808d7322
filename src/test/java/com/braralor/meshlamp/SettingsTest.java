/*
 * Robolectric tests drive the settings page and the pages it opens (language, mesh network, more
 * info, voice) through clicks, and read the results back from views, from MeshLampManager's maps
 * and stores, and from stored values. Every test starts from a fresh AppRun. The helpers below
 * skip implicit intents, destroy finishing activities the way the system would before a new start,
 * and read texts and drawable resource ids out of views. Voice tests call the recognizer listener
 * by hand and use Traced results to see which results reach VoiceDealer.handleResult.
 */
package com.braralor.meshlamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braralor.meshlamp.model.Mesh;
import com.braralor.meshlamp.ui.activity.MainActivity;
import com.braralor.meshlamp.ui.activity.SettingActivity;
import com.braralor.meshlamp.ui.activity.ThirdContentActivity;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.telink.bluetooth.light.ConnectionStatus;
import com.tuya.smart.common.VoiceDealer;
import com.tuya.smart.common.VoiceResultParser;
import com.tuya.smart.common.MeshTableNames;
import com.tuya.smart.common.MeshLampManager;
import com.tuya.smart.common.MeshGroup;
import com.tuya.smart.common.AppPreferences;
import com.tuya.smart.common.jj;
import com.tuya.smart.common.TaskRunner;
import com.tuya.smart.common.jm;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Settings, language, network and more-info pages, voice control. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Locale before = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(before);
    }

    @Test
    public void settingsOpenFromTheMainPageAndTheirRowsOpenTheirPages() {
        AppRun run = new AppRun();
        Activity main = run.start();
        main.findViewById(R.id.enter_setting).performClick();
        Activity settings = run.next();
        assertTrue(settings instanceof SettingActivity);
        // A second click while the settings page is open must start nothing: started() skips
        // intents without a component and returns null once none are left.
        main.findViewById(R.id.enter_setting).performClick();
        assertNull("not twice while open", started(run));
        // With no other mesh chosen, the network row shows the defalut_home string.
        assertEquals(main.getString(R.string.defalut_home), text(settings, R.id.tv_current_network_name));
        assertEquals(View.GONE, settings.findViewById(R.id.rl_voice_mode).getVisibility());

        // Each pair is a row id and the page_type extra its ThirdContentActivity intent must
        // carry: network 1, language 0, voice 3, more info 2. The voice row is clicked while GONE
        // because performClick calls the listener whatever the visibility.
        int[][] rows = {{R.id.enter_network_setting, 1}, {R.id.set_language, 0}, {R.id.rl_voice_mode, 3},
                {R.id.rl_more_setting_info, 2}};
        for (int[] row : rows) {
            settings.findViewById(row[0]).performClick();
            Intent page = started(run);
            assertEquals(ThirdContentActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(row[1], page.getIntExtra("page_type", -1));
        }
        // Done finishes the page, and destroyFinishing then destroys it as the system would, after
        // which enter_setting opens a new settings page.
        settings.findViewById(R.id.tv_setting_done).performClick();
        assertTrue(settings.isFinishing());
        destroyFinishing(run);
        main.findViewById(R.id.enter_setting).performClick();
        Activity again = run.next();
        // The back arrow finishes the page too.
        again.findViewById(R.id.ll_back_view).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void settingsShowTheMeshNameAndTheVoiceRowForChineseOnly() {
        AppRun run = new AppRun();
        run.start();
        // Each row holds a language name, the voice row's expected visibility (8 is View.GONE, 0
        // is View.VISIBLE) and the default mesh name in that language. For example, "hongkong"
        // gives a visible row and 我的家, while "nederland" hides it and shows Mijn huis.
        String[][] cases = {{"english", "8", "My home"}, {"chinese", "0", "我的家"}, {"hongkong", "0", "我的家"},
                {"nederland", "8", "Mijn huis"}};
        for (String[] c : cases) {
            // The case's name goes to jm.a before each launch, so every new SettingActivity must
            // show that language's texts.
            jm.a(run.app.getResources(), c[0]);
            Activity settings = run.launch(new Intent(run.app, SettingActivity.class));
            assertEquals(c[0], Integer.parseInt(c[1]), settings.findViewById(R.id.rl_voice_mode).getVisibility());
            assertEquals(c[2], text(settings, R.id.tv_current_network_name));
        }
        // The mesh is only made current and is not stored, and its showName replaces the
        // default-home text.
        Mesh other = mesh("Home2", "Upstairs");
        MeshLampManager.getInstance().setCurrentMesh(other);
        Activity settings = run.launch(new Intent(run.app, SettingActivity.class));
        assertEquals("Upstairs", text(settings, R.id.tv_current_network_name));
    }

    @Test
    public void choosingALanguageRestartsTheAppInIt() {
        AppRun run = new AppRun();
        // chinese is passed before the first start, so the main page already shows 设置.
        jm.a(run.app.getResources(), "chinese");
        Activity main = run.start();
        // The values the test expects from this call are 2 after chinese, 1 after English, 3 after
        // chose_hk and 4 after chose_nl.
        assertEquals(2, jm.a(jj.a, jj.b));
        assertEquals("设置", main.getString(R.string.settings));
        main.findViewById(R.id.enter_setting).performClick();
        Activity settings = run.next();
        settings.findViewById(R.id.set_language).performClick();
        Activity language = run.next();
        // The current language's icon uses the selected drawable.
        assertEquals(R.drawable.device_set_group_selected, icon(language, R.id.chinese_img));

        // Choosing another language swaps the two icons, puts English first in the resources'
        // locales, finishes every open page and empties MeshLampManager.activities.
        // destroyFinishing then lets the restarted main page come next.
        language.findViewById(R.id.chose_english).performClick();
        assertEquals(R.drawable.device_set_group_selected, icon(language, R.id.english_img));
        assertEquals(R.drawable.device_setting_group_normal, icon(language, R.id.chinese_img));
        assertEquals(1, jm.a(jj.a, jj.b));
        assertEquals(Locale.ENGLISH, run.app.getResources().getConfiguration().getLocales().get(0));
        assertTrue(main.isFinishing() && settings.isFinishing() && language.isFinishing());
        assertTrue(MeshLampManager.activities.isEmpty());
        destroyFinishing(run);
        Activity main2 = run.next();
        assertTrue(main2 instanceof MainActivity);
        assertEquals("Settings", main2.getString(R.string.settings));

        main2.findViewById(R.id.enter_setting).performClick();
        run.next().findViewById(R.id.set_language).performClick();
        language = run.next();
        assertEquals(R.drawable.device_set_group_selected, icon(language, R.id.english_img));
        // Picking the language already in use starts nothing, keeps the page open and leaves the
        // value at 1.
        language.findViewById(R.id.chose_english).performClick();
        assertNull("the current language changes nothing", started(run));
        assertFalse(language.isFinishing());
        assertEquals(1, jm.a(jj.a, jj.b));

        // chose_hk gives 3 and a main page titled 網格燈.
        language.findViewById(R.id.chose_hk).performClick();
        assertEquals(3, jm.a(jj.a, jj.b));
        destroyFinishing(run);
        Activity main3 = run.next();
        assertEquals("網格燈", title(main3));
        main3.findViewById(R.id.enter_setting).performClick();
        run.next().findViewById(R.id.set_language).performClick();
        // chose_nl gives 4 and nl_BE. It also finishes main3, which was opened after the last
        // restart.
        run.next().findViewById(R.id.chose_nl).performClick();
        assertEquals(4, jm.a(jj.a, jj.b));
        assertEquals(new Locale("nl", "BE"), jm.a());
        assertTrue("the main page closes again", main3.isFinishing());
        destroyFinishing(run);
        assertEquals("Mesh-lamp", title(run.next()));

        // After a fresh AppRun, the application's onCreate runs again and must restore nl_BE from
        // what was stored.
        new AppRun();
        run.app.onCreate();
        assertEquals("a new process keeps the language", new Locale("nl", "BE"), jm.a());
    }

    @Test
    public void choosingAnotherMeshSwitchesTheMainPage() {
        AppRun run = new AppRun();
        Activity main = run.start();
        Mesh other = mesh("Home2", "Upstairs");
        // Home2 is stored with device 9 and group Hall in its own tables. Both stores are then
        // pointed back at the current mesh's tables, so the main page shows only the current mesh,
        // and meshMap is reloaded so the network page lists both meshes.
        MeshLampManager.meshStore().addMesh(other);
        MeshLampManager.deviceStore().useMeshTable(other.deviceTable);
        MeshLampManager.deviceStore().addDevice("light-9", "9", "", "", 0, 0, 0, 0, 0, "41215", "", 1, "0.0", "", "", "", "");
        MeshLampManager.groupStore().useMeshTable(other.groupTable);
        MeshGroup group = new MeshGroup();
        group.name = "Hall";
        group.meshAddress = 0x8009;
        MeshLampManager.groupStore().addGroup(group);
        MeshLampManager.deviceStore().useMeshTable(MeshLampManager.getInstance().getCurrentMesh().deviceTable);
        MeshLampManager.groupStore().useMeshTable(MeshLampManager.getInstance().getCurrentMesh().groupTable);
        MeshLampManager.meshMap = MeshLampManager.meshStore().getMeshes();
        // Address 5 online in the current mesh gives the single row.
        run.online(5, ConnectionStatus.ON);
        RecyclerView devices = main.findViewById(R.id.show_data);
        assertEquals(1, devices.getAdapter().getItemCount());

        main.findViewById(R.id.enter_setting).performClick();
        Activity settings = run.next();
        settings.findViewById(R.id.enter_network_setting).performClick();
        Activity network = run.next();
        RecyclerView meshes = network.findViewById(R.id.rv_list);
        // Rows show each mesh's showName: the default mesh as My home, then Home2 as Upstairs.
        assertEquals("My home", meshText(meshes, 0));
        assertEquals("Upstairs", meshText(meshes, 1));
        // Choosing row 1 makes Home2 current and reloads lampMap and groupMap from its tables,
        // which hold only device 9 and group Hall at 0x8009. It also stores Home2 as the config's
        // meshName and marks the row with icon_single_selected.
        StartTest.row(meshes, 1).performClick();
        assertEquals("Home2", MeshLampManager.getInstance().getCurrentMesh().name);
        assertEquals("light-9", MeshLampManager.lampMap.get(9).name);
        assertEquals(1, MeshLampManager.groupMap.size());
        assertEquals("Hall", MeshLampManager.groupMap.get(0x8009).name);
        assertEquals("Home2", MeshLampManager.configStore().getConfig(AppPreferences.getConfigName()).meshName);
        int mark = shadowOf(((ImageView) StartTest.row(meshes, 1).findViewById(R.id.alarm_event_selected_status))
                .getDrawable()).getCreatedFromResId();
        assertEquals(R.drawable.icon_single_selected, mark);

        network.findViewById(R.id.ll_back_view).performClick();
        settings.findViewById(R.id.tv_setting_done).performClick();
        // After both pages close, pausing and resuming the main page empties its list, because no
        // device of Home2 was reported online in this test. The service's connect params then name
        // Home2.
        controller(run, main).pause().resume();
        run.idle();
        assertEquals(0, devices.getAdapter().getItemCount());
        assertEquals("Home2", run.service.getConnectParams().getMeshName());

        // A new settings page shows the chosen mesh's showName, and the more-info page shows the
        // app name and version.
        settings = run.launch(new Intent(run.app, SettingActivity.class));
        assertEquals("Upstairs", text(settings, R.id.tv_current_network_name));
        settings.findViewById(R.id.rl_more_setting_info).performClick();
        Activity info = run.next();
        assertEquals("Mesh Lamp", text(info, R.id.tv_app_name));
        assertEquals("Version 1.0", text(info, R.id.tv_app_version));
    }

    @Test
    public void voicePageListensAndHandsOnWhatItHeard() throws Exception {
        AppRun run = new AppRun();
        // chinese comes first because the voice row is visible only in Chinese, as the test above
        // shows.
        jm.a(run.app.getResources(), "chinese");
        Activity main = run.start();
        // Address 12 online supplies the device keyword checked below.
        run.online(12, ConnectionStatus.ON);
        main.findViewById(R.id.enter_setting).performClick();
        Activity settings = run.next();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rl_voice_mode).getVisibility());
        settings.findViewById(R.id.rl_voice_mode).performClick();
        Activity voice = run.next();
        // The keyword map is read only after the background runner has reached a task posted
        // behind those queued when the voice page opened.
        waitForBackground();
        // The online device's name maps to its address 12, and the four groups' names map to
        // 0x8001 to 0x8004.
        Map<String, Integer> expected = new HashMap<>();
        expected.put("light-一二", 12);
        expected.put("Living room", 0x8001);
        expected.put("Bedroom", 0x8002);
        expected.put("Dining room", 0x8003);
        expected.put("Study", 0x8004);
        assertEquals(expected, keywords());

        // Starting to listen shows the wave. Idling with no recognizer callback then ends in the
        // no-speech hint with two example commands, and the button replaces the wave again.
        voice.findViewById(R.id.change_voice_mode).performClick();
        assertEquals(View.VISIBLE, voice.findViewById(R.id.volume_move_wave).getVisibility());
        run.idle();
        assertEquals("您好像没有说话\n您可以这样问我:", text(voice, R.id.show_title_reminder));
        assertEquals("打开厨房的灯\n把客厅灯调成红色", text(voice, R.id.show_text_content));
        assertEquals(View.VISIBLE, voice.findViewById(R.id.change_voice_mode).getVisibility());
        assertEquals(View.GONE, voice.findViewById(R.id.volume_move_wave).getVisibility());

        // A final result of two words shows joined as 打开客厅 and is read from inside
        // VoiceDealer.handleResult.
        Traced result = new Traced("{\"ws\":[{\"cw\":[{\"w\":\"打开\"}]},{\"cw\":[{\"w\":\"客厅\"}]}]}");
        SpeechRecognizer.getRecognizer().getListener().onResult(result, true);
        assertEquals("打开客厅", text(voice, R.id.show_text_content));
        assertTrue("handed to VoiceDealer.handleResult", result.readByDealer);
    }

    @Test
    public void voiceErrorsAndPunctuationOnlyUpdateTheTitle() {
        AppRun run = new AppRun();
        run.start();
        // The voice page is launched directly with page_type 3, without going through the settings
        // page.
        Activity voice = run.launch(new Intent(run.app, ThirdContentActivity.class).putExtra("page_type", 3));
        voice.findViewById(R.id.change_voice_mode).performClick();
        run.idle();
        RecognizerListener listener = SpeechRecognizer.getRecognizer().getListener();
        // The beginning of speech hides the button as INVISIBLE, so its space stays in the layout.
        listener.onBeginOfSpeech();
        assertEquals(View.INVISIBLE, voice.findViewById(R.id.change_voice_mode).getVisibility());
        // An error toasts its message with the code in parentheses, "No network (20001)". The
        // title stays at the listening text and the button shows again.
        listener.onError(new SpeechError(20001, "No network"));
        assertEquals("No network (20001)", ShadowToast.getTextOfLatestToast());
        assertEquals("正在聆听...", text(voice, R.id.show_title_reminder));
        assertEquals(View.VISIBLE, voice.findViewById(R.id.change_voice_mode).getVisibility());

        // A result of only 。 switches the title to the recognised-info text but never reaches
        // VoiceDealer.handleResult.
        Traced stop = new Traced("{\"ws\":[{\"cw\":[{\"w\":\"。\"}]}]}");
        listener.onResult(stop, true);
        assertEquals("识别到以下信息", text(voice, R.id.show_title_reminder));
        assertFalse(stop.readByDealer);
        voice.findViewById(R.id.ll_back_view).performClick();
        assertTrue(voice.isFinishing());
    }

    @Test
    public void resultTextIsTheFirstCandidateOfEachWordInOrder() {
        // Trace: 把, then 灯 as the first of two candidates with 登 dropped, then nothing from the
        // empty cw or the entry with no cw, then 调亮, giving 把灯调亮.
        assertEquals("把灯调亮", VoiceResultParser.parseResult("{\"ws\":[{\"cw\":[{\"w\":\"把\"}]},"
                + "{\"cw\":[{\"w\":\"灯\"},{\"w\":\"登\"}]},{\"cw\":[]},{\"bg\":1},{\"cw\":[{\"w\":\"调亮\"}]}]}"));
        // A result with no ws array, text that is not JSON, and null each give the empty string,
        // not an exception.
        assertEquals("", VoiceResultParser.parseResult("{\"sn\":1}"));
        assertEquals("", VoiceResultParser.parseResult("not json"));
        assertEquals("", VoiceResultParser.parseResult(null));
    }

    /** A result that notes whether VoiceDealer.handleResult read it. */
    static class Traced extends RecognizerResult {
        /**
         * Once set, this stays true, because the |= below never clears it; later reads from
         * elsewhere cannot undo a read by the dealer.
         */
        boolean readByDealer;

        Traced(String json) {
            super(json);
        }

        @Override
        public String getResultString() {
            // A new Throwable's stack lists every caller of this read, and any frame in
            // VoiceDealer.handleResult marks the result.
            for (StackTraceElement e : new Throwable().getStackTrace()) {
                readByDealer |= e.getClassName().equals(VoiceDealer.class.getName())
                        && e.getMethodName().equals("handleResult");
            }
            return super.getResultString();
        }
    }

    /**
     * Builds an unstored mesh with password 456 and an empty alarm string. Device and group tables
     * get the same name, derived from name by MeshTableNames, and each store selects it separately
     * through useMeshTable.
     */
    private static Mesh mesh(String name, String showName) {
        Mesh mesh = new Mesh();
        mesh.name = name;
        mesh.showName = showName;
        mesh.password = "456";
        mesh.deviceTable = MeshTableNames.getInstance().tableName(name);
        mesh.groupTable = mesh.deviceTable;
        mesh.mAlarmStr = "";
        return mesh;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Integer> keywords() throws ReflectiveOperationException {
        // keywordAddresses is a private static field, so it is read by reflection with null as the
        // target.
        Field field = VoiceDealer.class.getDeclaredField("keywordAddresses");
        field.setAccessible(true);
        return (Map<String, Integer>) field.get(null);
    }

    private static void waitForBackground() throws InterruptedException {
        // Posts a countdown behind whatever the background runner already holds and waits up to 5
        // seconds for it; a timeout fails the test.
        CountDownLatch done = new CountDownLatch(1);
        TaskRunner.getBackground().post(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    /** What the system does after finish(): the finishing activities are destroyed, before a new one starts. */
    private static void destroyFinishing(AppRun run) {
        // Runs pause, stop and destroy in lifecycle order. Activities already destroyed are
        // skipped, so calling this again never destroys one twice.
        for (ActivityController<? extends Activity> c : run.activities) {
            if (c.get().isFinishing() && !c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
    }

    /** The activity the app started last, leaving out system requests (Bluetooth on). */
    private static Intent started(AppRun run) {
        // Intents without a component are dropped. The result is null once the queue is empty,
        // which the tests read as "nothing started".
        Intent intent = run.nextStartedIntent();
        while (intent != null && intent.getComponent() == null) {
            intent = run.nextStartedIntent();
        }
        return intent;
    }

    private static ActivityController<? extends Activity> controller(AppRun run, Activity activity) {
        // Matches by identity among the activities this run created, and an activity from anywhere
        // else fails the test.
        for (ActivityController<? extends Activity> c : run.activities) {
            if (c.get() == activity) {
                return c;
            }
        }
        throw new AssertionError(activity);
    }

    /** The main page's title. */
    private static String title(Activity main) {
        // Expects the first child of rl_main_top_title to be a TextView.
        return ((TextView) ((ViewGroup) main.findViewById(R.id.rl_main_top_title)).getChildAt(0)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int icon(Activity activity, int id) {
        // Returns the resource id that Robolectric's shadow recorded for the ImageView's drawable.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String meshText(RecyclerView list, int row) {
        // Goes through StartTest.row, which lays the list out first so that the row exists.
        return ((TextView) StartTest.row(list, row).findViewById(R.id.alarm_event_name)).getText().toString();
    }
}
