/*
 * The in-memory state of one device in the current mesh. DeviceStore.loadDevices fills it, and
 * replies such as DeviceTypeReply update it. iconRes is derived and changes only when refreshIcon
 * runs.
 */
package com.tuya.smart.common;

import android.util.SparseArray;

import com.telink.bluetooth.light.ConnectionStatus;

/**
 * A mesh device (lamp, switch, socket, controller) as the device list and the stores know it.
 */
public class MeshDevice {
    /** mesh address */
    public int meshAddress;
    /** device type from the online-status report */
    public int deviceType;
    /** icon resource, set by refreshIcon() */
    public int iconRes;
    /** name */
    public String name;
    /**
     * Starts OFFLINE; loadDevices sets it again, and MeshLampManager.setAllOffline resets it.
     */
    public ConnectionStatus status = ConnectionStatus.OFFLINE;
    /** product uuid; 41215 until the device reports its type */
    public int productUuid = 41215;
    public boolean g;
    /** online flag from the online-status report */
    public int onlineFlag;
    public DayNightSchedule dayNightSchedule = new DayNightSchedule();
    /** timers by id */
    public SparseArray<ik> timers = new SparseArray<>();

    /** Refreshes the icon from the product uuid and the status. */
    public void refreshIcon() {
        // The only place iconRes is set, so changing productUuid or status leaves it stale until
        // this runs.
        iconRes = DeviceIconHelper.getDeviceIcon(this);
    }
}
