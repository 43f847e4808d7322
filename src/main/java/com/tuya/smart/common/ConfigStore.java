/*
 * Persists named configurations in the config table: each row links a config name to the mesh set
 * now loaded in MeshStore and to a mesh name. saveConfig reads the live mesh set, so
 * MeshStore.loadMeshSet must have run first. getConfig turns one row back into a StoredConfig.
 */
package com.tuya.smart.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The config store: under a config name, the mesh set it loads and its current mesh.
 */
public class ConfigStore {

    /** Saves the current mesh (and the loaded mesh set) under a config name. */
    public void saveConfig(String meshName, String configName) {
        ContentValues row = new ContentValues();
        row.put("name", configName);
        row.put("mesh_set", MeshLampManager.meshStore().getMeshSet());
        row.put("mesh", meshName);
        // CONFLICT_REPLACE on the name primary key means that saving under an existing name
        // overwrites that row instead of adding a second one.
        DatabaseManager.getInstance().getDatabase().insertWithOnConflict("config", null, row, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The config stored under a name, or null. */
    public StoredConfig getConfig(String configName) {
        // try-with-resources closes the cursor on every path, and because name is the primary key,
        // at most one row can match.
        try (Cursor cursor = DatabaseManager.getInstance().getDatabase().query("config", new String[]{"name", "mesh_set", "mesh"}, "name = ?",
                new String[]{configName}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            StoredConfig config = new StoredConfig();
            config.name = cursor.getString(0);
            config.meshSet = cursor.getString(1);
            config.meshName = cursor.getString(2);
            return config;
        }
    }
}
