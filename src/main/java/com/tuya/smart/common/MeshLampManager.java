/*
 * Holds the app's shared state as public statics plus one lazily created singleton. The four
 * static stores all use the database made by createDatabaseHelper, which DatabaseManager.init must
 * receive before any store is used. loadDevices and loadGroups copy rows from whatever tables the
 * stores point at into lampMap and groupMap, so useMeshTable must run on both stores first. The
 * singleton holds the current mesh, its group alarms, the removed addresses and the launch state.
 */
package com.tuya.smart.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.util.SparseArray;

import com.braralor.meshlamp.application.MeshLampApplication;
import com.braralor.meshlamp.model.Mesh;
import com.braralor.meshlamp.ui.activity.BaseActivity;
import com.telink.bluetooth.light.ConnectionStatus;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The program's state: the main-thread handler, the application, the known devices, groups and
 * meshes, the open activities, and the stores they are kept in.
 */
public class MeshLampManager {
    /** main-thread handler, made by the launcher */
    public static Handler mainHandler;
    /** while true, the main page ignores the connecting and login statuses */
    public static boolean ignoreLoginStatus;
    public static MeshLampApplication mainApplication;
    public static MeshLampApplication application;
    /** the devices of the current mesh, by address */
    public static SparseArray<MeshDevice> lampMap;
    /** the groups of the current mesh, by address */
    public static SparseArray<MeshGroup> groupMap;
    /** the meshes of the loaded set, by name */
    public static Map<String, Mesh> meshMap = new HashMap<>();
    /** the open activities, by simple class name */
    public static Map<String, BaseActivity> activities = new HashMap<>();
    /** the request to switch Bluetooth on was shown */
    public static boolean bluetoothPromptShown;

    private static MeshLampManager instance;
    /**
     * Each store is created once with the class and carries its own current-table or current-set
     * state, which every caller shares.
     */
    private static final DeviceStore DEVICES = new DeviceStore();
    private static final MeshStore MESHES = new MeshStore();
    private static final GroupStore GROUPS = new GroupStore();
    private static final ConfigStore CONFIGS = new ConfigStore();

    private Mesh mesh;
    private SparseArray<ik> groupAlarms = new SparseArray<>();
    private final Set<Integer> removedAddresses = new HashSet<>();
    private int launchState = -1;

    /**
     * Synchronized so that first calls made at the same time still create only one instance.
     */
    public static synchronized MeshLampManager getInstance() {
        if (instance == null) {
            instance = new MeshLampManager();
        }
        return instance;
    }

    /** The app's database. */
    public static SQLiteOpenHelper createDatabaseHelper(Context context) {
        // onCreate runs only for a new database file, so schema changes here reach existing
        // installs only if the version and onUpgrade change too.
        return new SQLiteOpenHelper(context, "meshlamp.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Only the shared tables are made here; the stores' useMeshTable creates the
                // per-mesh device and group tables on demand. UNIQUE (mesh_set, name) allows the
                // same mesh name in different sets.
                db.execSQL("CREATE TABLE meshes (mesh_set TEXT, name TEXT, password TEXT, show_name TEXT,"
                        + " device_table TEXT, group_table TEXT, alarms TEXT, UNIQUE (mesh_set, name))");
                // The name primary key is what lets ConfigStore.saveConfig replace an existing
                // row.
                db.execSQL("CREATE TABLE config (name TEXT PRIMARY KEY, mesh_set TEXT, mesh TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** The device store. */
    public static DeviceStore deviceStore() {
        return DEVICES;
    }

    /** The mesh store. */
    public static MeshStore meshStore() {
        return MESHES;
    }

    /** The group store. */
    public static GroupStore groupStore() {
        return GROUPS;
    }

    /** The config store. */
    public static ConfigStore configStore() {
        return CONFIGS;
    }

    public static void addActivity(BaseActivity activity, String name) {
        activities.put(name, activity);
    }

    public static void removeActivity(String name) {
        activities.remove(name);
    }

    /** Makes a mesh the current one. */
    public void setCurrentMesh(Mesh mesh) {
        this.mesh = mesh;
    }

    public Mesh getCurrentMesh() {
        return mesh;
    }

    /** Whether there is no current mesh. */
    public boolean hasNoMesh() {
        return mesh == null;
    }

    /** Sets the group alarms of the current mesh. */
    public void setGroupAlarms(SparseArray<ik> alarms) {
        groupAlarms = alarms;
    }

    public SparseArray<ik> getGroupAlarms() {
        return groupAlarms;
    }

    /** Loads the devices of the current device table into lampMap. */
    public void loadDevices() {
        // Replaces the whole map, so any status held in the old objects is lost and every device
        // starts OFFLINE.
        lampMap = DEVICES.loadDevices();
    }

    /** Loads the groups of the current group table into groupMap. */
    public void loadGroups() {
        groupMap = GROUPS.loadGroups();
    }

    /** Whether the device at this address was removed from the mesh. */
    public boolean isRemoved(int address) {
        return removedAddresses.contains(address);
    }

    /** The removal of a device is complete. */
    public void finishRemoval(int address) {
        removedAddresses.remove(address);
    }

    /** The mesh went offline: every device is offline. */
    public void setAllOffline() {
        // The null check sits in the loop condition, so a null lampMap makes this do nothing.
        for (int n = 0; lampMap != null && n < lampMap.size(); n++) {
            lampMap.valueAt(n).status = ConnectionStatus.OFFLINE;
        }
    }

    /** The devices the device list starts with: those not offline. */
    public SparseArray<MeshDevice> getOnlineDevices() {
        SparseArray<MeshDevice> online = new SparseArray<>();
        for (int n = 0; lampMap != null && n < lampMap.size(); n++) {
            // The same device objects are shared with lampMap, not copied, and they keep their
            // mesh address keys.
            if (lampMap.valueAt(n).status != ConnectionStatus.OFFLINE) {
                online.put(lampMap.keyAt(n), lampMap.valueAt(n));
            }
        }
        return online;
    }

    /** Sets the launch state; it stays -1 in a process the launcher did not start. */
    public void setLaunchState(int state) {
        launchState = state;
    }

    public int getLaunchState() {
        return launchState;
    }
}
