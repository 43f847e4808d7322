/*
 * Keeps each mesh's devices in their own SQLite table, named dev_ plus the base name from
 * MeshTableNames. useMeshTable sets the table that every other method uses, so it must run before
 * any add, update or load. Single-column updates go through DatabaseManager.updateColumn, matched
 * on the address column. loadDevices turns the rows back into MeshDevice objects for
 * MeshLampManager.lampMap.
 */
package com.tuya.smart.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.telink.bluetooth.light.ConnectionStatus;

/**
 * The device store: one table of devices for each mesh.
 */
public class DeviceStore {
    /**
     * The order must match the values array in addDevice, because the two are paired by index.
     */
    private static final String[] COLUMNS = {"name", "address", "mac", "firmware", "status", "brightness",
            "red", "green", "blue", "product_uuid", "alarms", "type", "version", "day_night", "group_addresses",
            "gateway", "remark"};
    private String table;

    /** Makes the device table of a mesh the current one, creating it when new. */
    public void useMeshTable(String meshTable) {
        // The dev_ prefix keeps this table apart from the grp_ group table that is built from the
        // same base name.
        table = "dev_" + meshTable;
        // IF NOT EXISTS leaves an existing table and its rows alone, so selecting a mesh again
        // keeps its devices.
        DatabaseManager.getInstance().getDatabase().execSQL("CREATE TABLE IF NOT EXISTS " + table + " (name TEXT, address TEXT UNIQUE,"
                + " mac TEXT, firmware TEXT, status INTEGER, brightness INTEGER, red INTEGER, green INTEGER,"
                + " blue INTEGER, product_uuid TEXT, alarms TEXT, type INTEGER, version TEXT, day_night TEXT,"
                + " group_addresses TEXT, gateway TEXT, remark TEXT)");
    }

    /** Adds a device row; -1 on failure. */
    public long addDevice(String name, String address, String mac, String firmware, int status, int brightness,
                  int red, int green, int blue, String productUuid, String alarms, int type, String version,
                  String dayNight, String groupAddresses, String gateway, String remark) {
        Object[] values = {name, address, mac, firmware, status, brightness, red, green, blue, productUuid,
                alarms, type, version, dayNight, groupAddresses, gateway, remark};
        ContentValues row = new ContentValues();
        for (int i = 0; i < COLUMNS.length; i++) {
            // Integers are stored as INTEGER values and everything else as text; a null String is
            // stored as SQL NULL.
            if (values[i] instanceof Integer) {
                row.put(COLUMNS[i], (Integer) values[i]);
            } else {
                row.put(COLUMNS[i], (String) values[i]);
            }
        }
        // CONFLICT_IGNORE on the unique address column means that adding a known address leaves
        // the existing row untouched and returns -1.
        return DatabaseManager.getInstance().getDatabase().insertWithOnConflict(table, null, row, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /** Saves a device's sunrise/sunset schedule; -1 on failure. */
    public int saveDayNightData(String address, String dayNightJson) {
        // Unlike the other setters, this one takes the address first and the JSON second.
        return DatabaseManager.getInstance().updateColumn(table, "day_night", dayNightJson, address);
    }

    /** Saves a device's timers; -1 on failure. */
    public int saveTimers(String timersJson, String address) {
        return DatabaseManager.getInstance().updateColumn(table, "alarms", timersJson, address);
    }

    /** Renames a device; -1 on failure. */
    public int rename(String name, String address) {
        return DatabaseManager.getInstance().updateColumn(table, "name", name, address);
    }

    /** Saves the product uuid a device reported; -1 on failure. */
    public int saveProductUuid(String productUuid, String address) {
        return DatabaseManager.getInstance().updateColumn(table, "product_uuid", productUuid, address);
    }

    /** Whether a device of the current mesh has this name. */
    public boolean hasName(String name) {
        return DatabaseManager.getInstance().hasName(table, name);
    }

    /** The devices of the current mesh with their timers and schedules, by address. */
    public SparseArray<MeshDevice> loadDevices() {
        SparseArray<MeshDevice> devices = new SparseArray<>();
        // Only six columns are read; status is not restored, so every loaded device starts
        // OFFLINE.
        try (Cursor cursor = DatabaseManager.getInstance().getDatabase().query(table, new String[]{"name", "address", "product_uuid", "type",
                "alarms", "day_night"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                MeshDevice device = new MeshDevice();
                device.name = cursor.getString(0);
                // The address and the product uuid are stored as text and parsed back to int here.
                device.meshAddress = Integer.parseInt(cursor.getString(1));
                device.productUuid = Integer.parseInt(cursor.getString(2));
                device.deviceType = cursor.getInt(3);
                device.status = ConnectionStatus.OFFLINE;
                // The timers and the schedule are rebuilt from their JSON text by
                // MeshLampDataParser.
                device.timers = MeshLampDataParser.parseLampTimers(cursor.getString(4));
                device.dayNightSchedule = MeshLampDataParser.parseDayNightSchedule(cursor.getString(5));
                // Runs after productUuid and status are set, because DeviceIconHelper receives the
                // whole device.
                device.refreshIcon();
                // Keyed by mesh address, which the unique address column keeps from repeating.
                devices.put(device.meshAddress, device);
            }
        }
        return devices;
    }

}
