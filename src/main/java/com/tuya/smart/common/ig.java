package com.tuya.smart.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.SparseArray;

/**
 * The group store: one table of groups for each mesh.
 */
public class ig {
    private String table;

    /** Makes the group table of a mesh the current one, creating it when new. */
    public void a(String meshTable) {
        table = "grp_" + meshTable;
        ic.a().b().execSQL("CREATE TABLE IF NOT EXISTS " + table + " (address TEXT PRIMARY KEY, name TEXT,"
                + " icon TEXT, keys TEXT, members TEXT)");
    }

    /** Adds a group; -1 on failure. */
    public long a(ir group) {
        ContentValues row = new ContentValues();
        row.put("address", String.valueOf(group.b));
        row.put("name", group.a);
        row.put("icon", String.valueOf(group.e));
        row.put("keys", MeshLampDataParser.intListToJson(group.d));
        row.put("members", MeshLampDataParser.colorIdsToJson(group.c));
        return ic.a().b().insert(table, null, row);
    }

    /** Saves a group's icon index; -1 on failure. */
    public int a(String address, String icon) {
        return ic.a().a(table, "icon", icon, address);
    }

    /** Renames a group; -1 on failure. */
    public int b(String name, String address) {
        return ic.a().a(table, "name", name, address);
    }

    /** Saves the controller keys bound to a group; -1 on failure. */
    public int c(String keysJson, String address) {
        return ic.a().a(table, "keys", keysJson, address);
    }

    /** Saves a group's member addresses; -1 on failure. */
    public int d(String membersJson, String address) {
        return ic.a().a(table, "members", membersJson, address);
    }

    /** A group's name, or null. */
    public String c(String address) {
        try (Cursor cursor = ic.a().b().query(table, new String[]{"name"}, "address = ?",
                new String[]{address}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /** Whether a group of the current mesh has this name. */
    public boolean d(String name) {
        return ic.a().b(table, name);
    }

    /** The groups of the current mesh, by address. */
    public SparseArray<ir> b() {
        SparseArray<ir> groups = new SparseArray<>();
        try (Cursor cursor = ic.a().b().query(table, new String[]{"address", "name", "icon", "keys", "members"},
                null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                ir group = new ir();
                group.b = Integer.parseInt(cursor.getString(0));
                group.a = cursor.getString(1);
                group.e = Integer.parseInt(cursor.getString(2));
                group.d = MeshLampDataParser.parseIntList(cursor.getString(3));
                group.c = MeshLampDataParser.parseColorIds(cursor.getString(4));
                groups.put(group.b, group);
            }
        }
        return groups;
    }

}
