package com.tuya.smart.common;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of devices.
 */
public class MeshGroup {
    /** name */
    public String name;
    /** group address */
    public int meshAddress;
    /** member device addresses, each under its own address */
    public SparseArray<Integer> members = new SparseArray<>();
    /** controller keys bound to the group */
    public List<Integer> keys = new ArrayList<>();
    /** icon index, the file groups/<e>.png */
    public int iconIndex;
}
