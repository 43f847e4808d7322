/*
 * Formats times and durations for display, turning the -1 marker that DayNightSchedule uses for
 * unset values into empty text.
 */
package com.tuya.smart.common;

import java.util.Locale;

/**
 * Time texts of the alarm and sunrise/sunset pages; an unset value gives "".
 */
public class TimeFormatUtils {

    /** "HH:mm", or "" when the hour or the minute is -1. */
    public static String formatTime(int hour, int minute) {
        if (hour == -1 || minute == -1) {
            return "";
        }
        // Locale.US keeps the digits ASCII; hour 7 and minute 5 give "07:05".
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }

    /** The minutes, or "" for -1 and 0. */
    public static String formatDuration(int minutes) {
        if (minutes == -1 || minutes == 0) {
            return "";
        }
        return String.valueOf(minutes);
    }
}
