/*
 * Stores meshes in the shared meshes table, grouped by mesh set. loadMeshSet picks the current
 * set, and every other method reads or writes that set's rows. A set with no meshes gets one
 * default mesh, whose device and group tables share the base name from MeshTableNames.
 * saveGroupAlarms updates one mesh's alarms column.
 */
package com.tuya.smart.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.braralor.meshlamp.model.Mesh;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The mesh store: the meshes of each mesh set. A new set starts with the default mesh "Fulife".
 */
public class MeshStore {
    static final String DEFAULT_MESH = "Fulife";
    static final String DEFAULT_PASSWORD = "123";
    private String meshSet;

    /** Loads a mesh set, creating it with the default mesh when it is new. */
    public void loadMeshSet(String setName) {
        // Set before the query, because getMeshes filters on meshSet.
        meshSet = setName;
        // A set with no rows is treated as new; a set that already has rows gets no default mesh
        // added.
        if (getMeshes().isEmpty()) {
            Mesh mesh = new Mesh();
            mesh.name = DEFAULT_MESH;
            mesh.showName = DEFAULT_MESH;
            mesh.password = DEFAULT_PASSWORD;
            mesh.deviceTable = MeshTableNames.getInstance().tableName(DEFAULT_MESH);
            // Both tables use one base name, and the dev_ and grp_ prefixes in the stores keep
            // them apart.
            mesh.groupTable = mesh.deviceTable;
            mesh.mAlarmStr = "";
            addMesh(mesh);
        }
    }

    /** The current set's name. */
    public String getMeshSet() {
        return meshSet;
    }

    /** Adds a mesh to the current set; -1 on failure. */
    public long addMesh(Mesh mesh) {
        ContentValues row = new ContentValues();
        row.put("mesh_set", meshSet);
        row.put("name", mesh.name);
        row.put("password", mesh.password);
        row.put("show_name", mesh.showName);
        row.put("device_table", mesh.deviceTable);
        row.put("group_table", mesh.groupTable);
        row.put("alarms", mesh.mAlarmStr);
        // A plain insert: UNIQUE (mesh_set, name) makes a repeated name in the same set fail and
        // return -1.
        return DatabaseManager.getInstance().getDatabase().insert("meshes", null, row);
    }

    /** The meshes of the current set, by name. */
    public Map<String, Mesh> getMeshes() {
        // LinkedHashMap keeps the order in which the query returns rows; the unique constraint
        // means no name repeats within a set.
        Map<String, Mesh> meshes = new LinkedHashMap<>();
        try (Cursor cursor = DatabaseManager.getInstance().getDatabase().query("meshes", new String[]{"name", "password", "show_name",
                "device_table", "group_table", "alarms"}, "mesh_set = ?", new String[]{meshSet}, null, null, null)) {
            while (cursor.moveToNext()) {
                Mesh mesh = new Mesh();
                mesh.name = cursor.getString(0);
                mesh.password = cursor.getString(1);
                mesh.showName = cursor.getString(2);
                mesh.deviceTable = cursor.getString(3);
                mesh.groupTable = cursor.getString(4);
                mesh.mAlarmStr = cursor.getString(5);
                meshes.put(mesh.name, mesh);
            }
        }
        return meshes;
    }

    /** Saves a mesh's group alarms; -1 on failure. */
    public int saveGroupAlarms(String meshName, String alarmsJson) {
        ContentValues row = new ContentValues();
        row.put("alarms", alarmsJson);
        try {
            // Returns the count of changed rows, which is 0 when the current set has no mesh of
            // that name.
            return DatabaseManager.getInstance().getDatabase().update("meshes", row, "mesh_set = ? AND name = ?", new String[]{meshSet, meshName});
        } catch (SQLException e) {
            return -1;
        }
    }
}
