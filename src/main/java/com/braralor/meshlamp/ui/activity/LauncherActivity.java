/*
 * Prepares the mesh lamp state at startup and then hands over to MainActivity. onCreate marks the
 * launch state, makes the window full-screen, initialises the application when no
 * TelinkLightService instance exists and opens the database. While no language value is stored, it
 * also stores one picked from the default locale. Each onResume makes sure
 * MeshLampManager.mainHandler exists and then runs initAllData. initAllData picks a mesh set from
 * the stored config name, points the device and group stores at that mesh's tables, makes it
 * current and loads its devices and groups. enterMainPage then starts MainActivity and finishes
 * this activity, either at once or after a 1000 ms delay.
 */
package com.braralor.meshlamp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.tuya.smart.common.DefaultGroups;
import com.tuya.smart.common.DatabaseManager;
import com.tuya.smart.common.MeshTableNames;
import com.tuya.smart.common.MeshLampManager;
import com.tuya.smart.common.StoredConfig;
import com.tuya.smart.common.AppPreferences;
import com.tuya.smart.common.StatusBarUtils;
import com.tuya.smart.common.jj;
import com.tuya.smart.common.TaskRunner;
import com.tuya.smart.common.jm;
import com.tuya.smart.common.WeSmartLog;
import com.tuya.smart.common.MeshLampDataParser;
import com.braralor.meshlamp.R;
import com.braralor.meshlamp.application.MeshLampApplication;
import com.braralor.meshlamp.model.Mesh;
import com.braralor.meshlamp.service.TelinkLightService;

import java.util.Locale;

public class LauncherActivity extends BaseActivity {

    private MeshLampApplication mMeshLampApplication;

    private boolean isNeedLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // MainActivity.restart() relaunches through this activity when getLaunchState() returns
        // -1. Setting 2 here, before super.onCreate, records that this launch went through the
        // launcher.
        MeshLampManager.getInstance().setLaunchState(2);
        super.onCreate(savedInstanceState);

        StatusBarUtils.setStatusBarColor(this, getApplicationContext().getResources().getColor(R.color.main_item_content_color));
        Window window = this.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mMeshLampApplication = (MeshLampApplication) getApplication();
        // doInit runs only when no service instance exists yet, so coming back to the launcher
        // does not initialise the application a second time.
        if (TelinkLightService.Instance() == null) {
            mMeshLampApplication.doInit();
        }
        MeshLampManager.application = mMeshLampApplication;
        // The database has to be ready before initAllData reads configs and loads device tables,
        // and that happens in onResume, which Android always runs after onCreate.
        DatabaseManager.init(MeshLampManager.createDatabaseHelper(getApplicationContext()));
        MeshLampManager.getInstance();
        MeshLampManager.configStore();
        // A result of -1 means no language value is stored yet. Only then is one chosen from the
        // locale.
        int lan = jm.a(jj.a, jj.b);
        if (lan == -1) {
            // Locale.toString() gives forms such as "zh_CN" or "en_US", and each test uses
            // contains, so the first matching branch wins. For example, "zh_TW" fails the zh_CN
            // test and stores 3 with "hongkong", while "fr_FR" matches nothing and falls back to 2
            // with "chinese".
            String language = Locale.getDefault().toString();
            if (language.contains("zh_CN")) {
                jm.a(jj.a, jj.b, 2);
                AppPreferences.setLanguage("chinese");
            } else if (language.contains("zh_TW")) {
                jm.a(jj.a, jj.b, 3);
                AppPreferences.setLanguage("hongkong");
            } else if (language.contains("nl")) {
                jm.a(jj.a, jj.b, 4);
                AppPreferences.setLanguage("nederland");
            } else if (language.contains("en")) {
                jm.a(jj.a, jj.b, 1);
                AppPreferences.setLanguage("english");
            } else {
                jm.a(jj.a, jj.b, 2);
                AppPreferences.setLanguage("chinese");
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    private void enterMainPage() {
        // A second queued entry, from a return to the launcher within the delay, is dropped.
        if (isFinishing()) {
            return;
        }
        Intent intent = new Intent(this, MainActivity.class);
        this.startActivity(intent);
        // finish() takes the launcher off the back stack, so Back from MainActivity does not
        // return here.
        this.finish();
    }

    private void initMesh() {

        // Both callers in initAllData load the DefaultMesh set just before this, and the lookup
        // expects that set to contain a mesh named "Fulife".
        Mesh mesh = MeshLampManager.meshMap.get("Fulife");
        MeshLampManager.deviceStore().useMeshTable(mesh.deviceTable);
        MeshLampManager.groupStore().useMeshTable(mesh.groupTable);

        MeshLampManager.getInstance().setCurrentMesh(mesh);
        MeshLampManager.getInstance().setGroupAlarms(MeshLampDataParser.parseTimers(mesh.mAlarmStr));
        MeshLampManager.getInstance().loadDevices();
        MeshLampManager.getInstance().loadGroups();
        // The delay is posted through TaskRunner's main handler, not through
        // MeshLampManager.mainHandler as the config branches of initAllData do.
        TaskRunner.getMain().postDelayed(new Runnable() {
            @Override
            public void run() {
                enterMainPage();
            }
        }, 1000L);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mainHandler must exist before initAllData, because its branches post delayed work on it. The
        // Handler binds to the main thread's looper here.
        if (MeshLampManager.mainHandler == null) {
            MeshLampManager.mainHandler = new Handler();
        }
        initAllData();
    }

    /**
     * There are three paths. With no stored name, the default set is built and "MeshLamp" is
     * recorded. With a name but no config, the default set is rebuilt. With a stored config, mesh
     * set config.meshSet is reloaded. If config.name is empty, no path runs and the launcher stays open.
     */
    private void initAllData() {
        // An empty stored name marks the first run. Default groups are created, the name
        // "MeshLamp" is stored and saveConfig is called with "Fulife" and "MeshLamp", so a later
        // launch reaches the config lookup in the else branch.
        if (TextUtils.isEmpty(AppPreferences.getConfigName())){
            DefaultGroups.getInstance().addDefaultGroups();
            MeshLampManager.meshStore().loadMeshSet("DefaultMesh");
            MeshLampManager.deviceStore().useMeshTable(MeshTableNames.getInstance().tableName("Fulife"));
            MeshLampManager.groupStore().useMeshTable(MeshTableNames.getInstance().tableName("Fulife"));
            AppPreferences.setConfigName("MeshLamp");
            MeshLampManager.configStore().saveConfig("Fulife", "MeshLamp");
            // meshMap has to be refreshed from the loaded set before initMesh, which reads its
            // "Fulife" entry.
            MeshLampManager.meshMap = MeshLampManager.meshStore().getMeshes();
            WeSmartLog.logWithTag("neu_data", "1 --- name" + AppPreferences.getConfigName());
            initMesh();
        } else {
            StoredConfig config = MeshLampManager.configStore().getConfig(AppPreferences.getConfigName());
            // A stored name with no matching config rebuilds from DefaultMesh, but this branch
            // saves no config or name itself.
            if (config == null) {
                MeshLampManager.meshStore().loadMeshSet("DefaultMesh");
                MeshLampManager.deviceStore().useMeshTable(MeshTableNames.getInstance().tableName("Fulife"));
                MeshLampManager.groupStore().useMeshTable(MeshTableNames.getInstance().tableName("Fulife"));
                MeshLampManager.meshMap = MeshLampManager.meshStore().getMeshes();
                WeSmartLog.logWithTag("neu_data", "2 --- name" + AppPreferences.getConfigName());
                initMesh();
            } else if (!TextUtils.isEmpty(config.name)) {
                // The "MeshLamp" config always loads its mesh data, then enters at once when a
                // service instance exists and otherwise waits 1000 ms. Any other name skips
                // loading entirely when the service is already logged in.
                if (config.name.equals("MeshLamp")) {
                    MeshLampManager.meshStore().loadMeshSet(config.meshSet);
                    MeshLampManager.meshMap = MeshLampManager.meshStore().getMeshes();
                    Mesh mesh = MeshLampManager.meshMap.get(config.meshName);
                    // If config.meshName is not in the loaded set, the "Fulife" mesh is used
                    // instead.
                    if (mesh == null) {
                        mesh = MeshLampManager.meshMap.get("Fulife");
                    }
                    MeshLampManager.getInstance().setCurrentMesh(mesh);
                    MeshLampManager.deviceStore().useMeshTable(mesh.deviceTable);
                    MeshLampManager.groupStore().useMeshTable(mesh.groupTable);

                    MeshLampManager.getInstance().setGroupAlarms(MeshLampDataParser.parseTimers(mesh.mAlarmStr));
                    //loadDb
                    MeshLampManager.getInstance().loadDevices();
                    MeshLampManager.getInstance().loadGroups();
                    if (TelinkLightService.Instance() != null) {
                        enterMainPage();
                    } else {
                        // mainHandler is non-null here because onResume creates it before calling
                        // this method.
                        MeshLampManager.mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                enterMainPage();
                            }
                        }, 1000L);
                    }
                } else {
                    if (TelinkLightService.Instance() != null && TelinkLightService.Instance().isLogin()){
                        enterMainPage();
                    } else {
                        // This is the same loading sequence as the "MeshLamp" branch, but the
                        // entry into MainActivity here is always delayed by 1000 ms.
                        MeshLampManager.meshStore().loadMeshSet(config.meshSet);
                        MeshLampManager.meshMap = MeshLampManager.meshStore().getMeshes();
                        Mesh mesh = MeshLampManager.meshMap.get(config.meshName);
                        if (mesh == null) {
                            mesh = MeshLampManager.meshMap.get("Fulife");
                        }
                        MeshLampManager.getInstance().setCurrentMesh(mesh);
                        MeshLampManager.deviceStore().useMeshTable(mesh.deviceTable);
                        MeshLampManager.groupStore().useMeshTable(mesh.groupTable);

                        MeshLampManager.getInstance().setGroupAlarms(MeshLampDataParser.parseTimers(mesh.mAlarmStr));
                        MeshLampManager.getInstance().loadDevices();
                        MeshLampManager.getInstance().loadGroups();
                        MeshLampManager.mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                enterMainPage();
                            }
                        }, 1000L);
                    }
                }
            }
        }
    }
}
