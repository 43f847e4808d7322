/*
 * Seeds the default mesh's group table with four named groups. As a side effect it switches
 * GroupStore's current table to that mesh, so later group calls go there.
 */
package com.tuya.smart.common;

/**
 * First-run set-up of the store: the default mesh's groups.
 */
public class DefaultGroups {
    private static final DefaultGroups INSTANCE = new DefaultGroups();
    private static final String[] GROUP_NAMES = {"Living room", "Bedroom", "Dining room", "Study"};

    public static DefaultGroups getInstance() {
        return INSTANCE;
    }

    /** Adds the default mesh's groups, at 0x8001 up, each with its own icon. */
    public void addDefaultGroups() {
        MeshLampManager.groupStore().useMeshTable(MeshTableNames.getInstance().tableName(MeshStore.DEFAULT_MESH));
        for (int n = 0; n < GROUP_NAMES.length; n++) {
            MeshGroup group = new MeshGroup();
            group.name = GROUP_NAMES[n];
            // Addresses run 0x8001 to 0x8004 and icon indices 0 to 3, in GROUP_NAMES order.
            group.meshAddress = 0x8001 + n;
            group.iconIndex = n;
            MeshLampManager.groupStore().addGroup(group);
        }
    }
}
