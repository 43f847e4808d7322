/*
 * Plain data holder for one mesh, with public fields read directly by other code and no logic.
 */
package com.braralor.meshlamp.model;

/**
 * A mesh network: the name and password its devices log in with, the name shown for it, its
 * device and group tables and its group alarms (JSON).
 */
public class Mesh {
    public String name;
    public String password;
    public String showName;
    public String deviceTable;
    public String groupTable;
    public String mAlarmStr;
}
