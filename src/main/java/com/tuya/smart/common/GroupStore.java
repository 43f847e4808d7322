/*
 * Keeps each mesh's groups in their own table, named grp_ plus the mesh's base table name.
 * useMeshTable must run first and sets the table that every later call uses. Keys and members are
 * stored as JSON text through MeshLampDataParser, while the address and icon index are stored as
 * decimal text. loadGroups converts them back to fill MeshLampManager.groupMap.
 */
package com.tuya.smart.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.SparseArray;

/**
 * The group store: one table of groups for each mesh.
 */
public class GroupStore {
    private String table;

    /** Makes the group table of a mesh the current one, creating it when new. */
    public void useMeshTable(String meshTable) {
        // This shares its base name with the device table, and only the grp_ prefix tells the two
        // apart.
        table = "grp_" + meshTable;
        // IF NOT EXISTS keeps an existing table and its rows when the mesh is selected again.
        DatabaseManager.getInstance().getDatabase().execSQL("CREATE TABLE IF NOT EXISTS " + table + " (address TEXT PRIMARY KEY, name TEXT,"
                + " icon TEXT, keys TEXT, members TEXT)");
    }

    /** Adds a group; -1 on failure. */
    public long addGroup(MeshGroup group) {
        ContentValues row = new ContentValues();
        // The address primary key is decimal text, and updateColumn and getName match this same
        // text, so callers must pass String.valueOf of the int address.
        row.put("address", String.valueOf(group.meshAddress));
        row.put("name", group.name);
        row.put("icon", String.valueOf(group.iconIndex));
        row.put("keys", MeshLampDataParser.intListToJson(group.keys));
        row.put("members", MeshLampDataParser.colorIdsToJson(group.members));
        // A plain insert: a second group with an existing address breaks the primary key and
        // returns -1 without replacing the first.
        return DatabaseManager.getInstance().getDatabase().insert(table, null, row);
    }

    /** Saves a group's icon index; -1 on failure. */
    public int saveIcon(String address, String icon) {
        return DatabaseManager.getInstance().updateColumn(table, "icon", icon, address);
    }

    /** Renames a group; -1 on failure. */
    public int rename(String name, String address) {
        return DatabaseManager.getInstance().updateColumn(table, "name", name, address);
    }

    /** Saves the controller keys bound to a group; -1 on failure. */
    public int saveKeys(String keysJson, String address) {
        return DatabaseManager.getInstance().updateColumn(table, "keys", keysJson, address);
    }

    /** Saves a group's member addresses; -1 on failure. */
    public int saveMembers(String membersJson, String address) {
        return DatabaseManager.getInstance().updateColumn(table, "members", membersJson, address);
    }

    /** A group's name, or null. */
    public String getName(String address) {
        // address is the primary key, so at most one row is returned, and the first is read.
        try (Cursor cursor = DatabaseManager.getInstance().getDatabase().query(table, new String[]{"name"}, "address = ?",
                new String[]{address}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /** Whether a group of the current mesh has this name. */
    public boolean hasName(String name) {
        return DatabaseManager.getInstance().hasName(table, name);
    }

    /** The groups of the current mesh, by address. */
    public SparseArray<MeshGroup> loadGroups() {
        SparseArray<MeshGroup> groups = new SparseArray<>();
        try (Cursor cursor = DatabaseManager.getInstance().getDatabase().query(table, new String[]{"address", "name", "icon", "keys", "members"},
                null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                MeshGroup group = new MeshGroup();
                // Parsing reverses the String.valueOf used in addGroup, for both the address and
                // the icon.
                group.meshAddress = Integer.parseInt(cursor.getString(0));
                group.name = cursor.getString(1);
                group.iconIndex = Integer.parseInt(cursor.getString(2));
                group.keys = MeshLampDataParser.parseIntList(cursor.getString(3));
                group.members = MeshLampDataParser.parseColorIds(cursor.getString(4));
                // Keyed by group address, which the primary key keeps from repeating.
                groups.put(group.meshAddress, group);
            }
        }
        return groups;
    }

}
