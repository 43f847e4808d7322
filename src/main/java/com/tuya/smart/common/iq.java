package com.tuya.smart.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The config store: under a config name, the mesh set it loads and its current mesh.
 */
public class iq {

    /** Saves the current mesh (and the loaded mesh set) under a config name. */
    public void a(String meshName, String configName) {
        ContentValues row = new ContentValues();
        row.put("name", configName);
        row.put("mesh_set", im.d().b());
        row.put("mesh", meshName);
        ic.a().b().insertWithOnConflict("config", null, row, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The config stored under a name, or null. */
    public iu a(String configName) {
        try (Cursor cursor = ic.a().b().query("config", new String[]{"name", "mesh_set", "mesh"}, "name = ?",
                new String[]{configName}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            iu config = new iu();
            config.a = cursor.getString(0);
            config.g = cursor.getString(1);
            config.h = cursor.getString(2);
            return config;
        }
    }
}
