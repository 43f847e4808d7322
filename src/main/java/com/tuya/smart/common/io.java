package com.tuya.smart.common;

import android.util.SparseArray;

import com.telink.bluetooth.light.ConnectionStatus;

/**
 * A mesh device (lamp, switch, socket, controller) as the device list and the stores know it.
 */
public class io {
    /** mesh address */
    public int a;
    /** device type from the online-status report */
    public int b;
    /** icon resource, set by a() */
    public int c;
    /** name */
    public String d;
    public ConnectionStatus e = ConnectionStatus.OFFLINE;
    /** product uuid; 41215 until the device reports its type */
    public int f = 41215;
    public boolean g;
    /** online flag from the online-status report */
    public int h;
    public DayNightSchedule k = new DayNightSchedule();
    /** timers by id */
    public SparseArray<ik> l = new SparseArray<>();

    /** Refreshes the icon from the product uuid and the status. */
    public void a() {
        c = DeviceIconHelper.getDeviceIcon(this);
    }
}
