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
public class im {
    /** main-thread handler, made by the launcher */
    public static Handler c;
    /** while true, the main page ignores the connecting and login statuses */
    public static boolean d;
    public static MeshLampApplication f;
    public static MeshLampApplication g;
    /** the devices of the current mesh, by address */
    public static SparseArray<MeshDevice> h;
    /** the groups of the current mesh, by address */
    public static SparseArray<MeshGroup> j;
    /** the meshes of the loaded set, by name */
    public static Map<String, Mesh> k = new HashMap<>();
    /** the open activities, by simple class name */
    public static Map<String, BaseActivity> u = new HashMap<>();
    /** the request to switch Bluetooth on was shown */
    public static boolean v;

    private static im instance;
    private static final DeviceStore DEVICES = new DeviceStore();
    private static final MeshStore MESHES = new MeshStore();
    private static final GroupStore GROUPS = new GroupStore();
    private static final ConfigStore CONFIGS = new ConfigStore();

    private Mesh mesh;
    private SparseArray<ik> groupAlarms = new SparseArray<>();
    private final Set<Integer> removedAddresses = new HashSet<>();
    private int launchState = -1;

    public static synchronized im i() {
        if (instance == null) {
            instance = new im();
        }
        return instance;
    }

    /** The app's database. */
    public static SQLiteOpenHelper a(Context context) {
        return new SQLiteOpenHelper(context, "meshlamp.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE meshes (mesh_set TEXT, name TEXT, password TEXT, show_name TEXT,"
                        + " device_table TEXT, group_table TEXT, alarms TEXT, UNIQUE (mesh_set, name))");
                db.execSQL("CREATE TABLE config (name TEXT PRIMARY KEY, mesh_set TEXT, mesh TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** The device store. */
    public static DeviceStore c() {
        return DEVICES;
    }

    /** The mesh store. */
    public static MeshStore d() {
        return MESHES;
    }

    /** The group store. */
    public static GroupStore e() {
        return GROUPS;
    }

    /** The config store. */
    public static ConfigStore f() {
        return CONFIGS;
    }

    public static void a(BaseActivity activity, String name) {
        u.put(name, activity);
    }

    public static void a(String name) {
        u.remove(name);
    }

    /** Makes a mesh the current one. */
    public void a(Mesh mesh) {
        this.mesh = mesh;
    }

    public Mesh j() {
        return mesh;
    }

    /** Whether there is no current mesh. */
    public boolean k() {
        return mesh == null;
    }

    /** Sets the group alarms of the current mesh. */
    public void a(SparseArray<ik> alarms) {
        groupAlarms = alarms;
    }

    public SparseArray<ik> b() {
        return groupAlarms;
    }

    /** Loads the devices of the current device table into h. */
    public void g() {
        h = DEVICES.loadDevices();
    }

    /** Loads the groups of the current group table into j. */
    public void h() {
        j = GROUPS.loadGroups();
    }

    /** Whether the device at this address was removed from the mesh. */
    public boolean b(int address) {
        return removedAddresses.contains(address);
    }

    /** The removal of a device is complete. */
    public void c(int address) {
        removedAddresses.remove(address);
    }

    /** The mesh went offline: every device is offline. */
    public void a() {
        for (int n = 0; h != null && n < h.size(); n++) {
            h.valueAt(n).status = ConnectionStatus.OFFLINE;
        }
    }

    /** The devices the device list starts with: those not offline. */
    public SparseArray<MeshDevice> l() {
        SparseArray<MeshDevice> online = new SparseArray<>();
        for (int n = 0; h != null && n < h.size(); n++) {
            if (h.valueAt(n).status != ConnectionStatus.OFFLINE) {
                online.put(h.keyAt(n), h.valueAt(n));
            }
        }
        return online;
    }

    /** Sets the launch state; it stays -1 in a process the launcher did not start. */
    public void e(int state) {
        launchState = state;
    }

    public int m() {
        return launchState;
    }
}
