/*
 * A plain holder for a lamp's two timed transitions; the -1 defaults make TimeFormatUtils show
 * blank text for unset times and durations.
 */
package com.tuya.smart.common;

/**
 * A lamp's sunset (day) and sunrise (night) schedule. Hour, minute and duration are -1 while
 * unset.
 */
public class DayNightSchedule {
    public int sunsetHour = -1;
    public int sunsetMinute = -1;
    public int sunsetDuration = -1;
    public boolean sunsetEnabled;
    public int sunriseHour = -1;
    public int sunriseMinute = -1;
    public int sunriseDuration = -1;
    public boolean sunriseEnabled;
}
