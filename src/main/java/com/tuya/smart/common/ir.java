package com.tuya.smart.common;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of devices.
 */
public class ir {
    /** name */
    public String a;
    /** group address */
    public int b;
    /** member device addresses, each under its own address */
    public SparseArray<Integer> c = new SparseArray<>();
    /** controller keys bound to the group */
    public List<Integer> d = new ArrayList<>();
    /** icon index, the file groups/<e>.png */
    public int e;
}
