/*
 * Builds table base names made only of letters, digits and underscores from mesh names containing
 * any characters.
 */
package com.tuya.smart.common;

import java.nio.charset.StandardCharsets;

/**
 * Table names of the meshes.
 */
public class MeshTableNames {
    private static final MeshTableNames INSTANCE = new MeshTableNames();

    public static MeshTableNames getInstance() {
        return INSTANCE;
    }

    /** The base name of a mesh's device and group tables: its name's UTF-8 bytes in hex. */
    public String tableName(String meshName) {
        StringBuilder name = new StringBuilder("mesh_");
        for (byte b : meshName.getBytes(StandardCharsets.UTF_8)) {
            // Two hex digits per byte, so "Ab" becomes mesh_4162, and non-ASCII names still yield
            // plain identifiers.
            name.append(String.format("%02x", b & 0xFF));
        }
        return name.toString();
    }
}
