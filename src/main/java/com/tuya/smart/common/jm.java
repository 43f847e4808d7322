/*
 * Static helpers that the app's pages call. They read and write ints in a private preferences
 * file, choose and apply a display locale, and measure the screen and navigation bar. They also
 * play raw sounds and convert timer fields between the forms the UI and the lamp use. The chosen
 * locale lives in one static field: a(Resources, String) sets it, and applyLocale and a() read it.
 * Until it is set, both fall back to the system configuration. The two repeat-day helpers undo
 * each other over the low seven bits, with bit 0 for Sunday.
 */
package com.tuya.smart.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.util.DisplayMetrics;
import android.view.HapticFeedbackConstants;
import android.view.View;

import com.braralor.meshlamp.application.MeshLampApplication;

import java.util.Calendar;
import java.util.Locale;

/**
 * Utilities: stored numbers, the app's language, screen sizes, sounds and the timer fields.
 */
public class jm {
    /**
     * Null until a language is chosen in this process; applyLocale does nothing while it is null.
     */
    private static Locale locale;

    private static Context app() {
        return MeshLampApplication.getInstance();
    }

    /** A stored number, -1 when unset. */
    public static int a(String file, String key) {
        // -1 doubles as the unset marker, so a stored -1 can't be told apart from a missing key.
        return app().getSharedPreferences(file, Context.MODE_PRIVATE).getInt(key, -1);
    }

    public static void a(String file, String key, int value) {
        // apply() writes to disk in the background, but a read right after, in this process,
        // already sees the new value.
        app().getSharedPreferences(file, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    /** The app's language. */
    public static Locale a() {
        return locale != null ? locale : app().getResources().getConfiguration().locale;
    }

    /** Applies a language ("english", "chinese", "hongkong", "nederland") and keeps it for later starts. */
    public static void a(Resources resources, String language) {
        // Any string other than the three named cases, "chinese" included, falls to simplified
        // Chinese; a null language throws NullPointerException from the String switch.
        switch (language) {
            case "english":
                locale = Locale.ENGLISH;
                break;
            case "hongkong":
                locale = Locale.TAIWAN;
                break;
            case "nederland":
                locale = new Locale("nl", "BE");
                break;
            default:
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
        }
        // The name is stored before the locale is applied. Both the given resources and the
        // application's are then updated, because an activity's resources and the app's can hold
        // separate configurations.
        AppPreferences.setLanguage(language);
        Locale.setDefault(locale);
        applyLocale(resources);
        applyLocale(app().getResources());
    }

    /** Gives resources the chosen language, if one was chosen. */
    public static void applyLocale(Resources resources) {
        if (locale == null) {
            return;
        }
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /** dp to px. */
    public static float b(double dp) {
        // Example: at density 2.0, 16 dp becomes 32.0 px; the result is not rounded.
        return (float) (dp * app().getResources().getDisplayMetrics().density);
    }

    /** The navigation bar's height, 0 without one. */
    public static int getNavigationBarHeight(Activity activity) {
        if (!hasNavigationBar(activity)) {
            return 0;
        }
        Resources resources = activity.getResources();
        // A missing system dimension gives id 0, and so height 0.
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /** Whether the screen has a navigation bar below the content. */
    public static boolean hasNavigationBar(Activity activity) {
        Point real = new Point();
        Point usable = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(real);
        activity.getWindowManager().getDefaultDisplay().getSize(usable);
        // Only a gap in height counts, so a bar beside the content, where only the width differs,
        // gives false.
        return real.y > usable.y;
    }

    public static int getScreenWidth(Activity activity) {
        return metrics(activity).widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return metrics(activity).heightPixels;
    }

    private static DisplayMetrics metrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /** Tap feedback. */
    public static void a(View view) {
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
    }

    public static String getString(int stringId) {
        return app().getString(stringId);
    }

    /** Plays a sound from res/raw. */
    public static void e(int rawId) {
        // create returns null when the sound can't be prepared; each player releases itself on
        // completion, so none is kept here.
        MediaPlayer player = MediaPlayer.create(app(), rawId);
        if (player == null) {
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
    }

    /** Repeat bits to days: entry n is 1 when bit n is set, 0 = Sunday. */
    public static int[] a(int repeat) {
        int[] days = new int[7];
        for (int n = 0; n < 7; n++) {
            // Example: 0x41 gives {1,0,0,0,0,0,1}, Sunday and Saturday; bits above 6 are ignored.
            days[n] = (repeat >> n) & 1;
        }
        return days;
    }

    /** Days back to repeat bits. */
    public static int a(int[] days) {
        int repeat = 0;
        for (int n = 0; n < days.length; n++) {
            // Any non-zero entry counts as set, so {1,0,0,0,0,0,1} gives back 0x41.
            if (days[n] != 0) {
                repeat |= 1 << n;
            }
        }
        return repeat;
    }

    /** {month, day} of the next time the clock shows hour:minute, today or tomorrow. */
    public static byte[] b(int hour, int minute) {
        Calendar now = Calendar.getInstance();
        Calendar next = (Calendar) now.clone();
        next.set(Calendar.HOUR_OF_DAY, hour);
        next.set(Calendar.MINUTE, minute);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        // A time equal to or before now moves to tomorrow; Calendar carries the month over, so the
        // last day of a month rolls to day 1 of the next.
        if (!next.after(now)) {
            next.add(Calendar.DAY_OF_MONTH, 1);
        }
        // MONTH is 0-based, hence the +1.
        return new byte[]{(byte) (next.get(Calendar.MONTH) + 1), (byte) next.get(Calendar.DAY_OF_MONTH)};
    }

    /** Whether a one-shot timer's moment (month h, day i, hour c, minute d, this year) has passed. */
    public static boolean a(ik timer) {
        // Year and milliseconds stay those of the current moment, so the check always assumes the
        // timer falls in this year.
        Calendar moment = Calendar.getInstance();
        moment.set(Calendar.MONTH, timer.h - 1);
        moment.set(Calendar.DAY_OF_MONTH, timer.i);
        moment.set(Calendar.HOUR_OF_DAY, timer.c);
        moment.set(Calendar.MINUTE, timer.d);
        moment.set(Calendar.SECOND, timer.j);
        return moment.before(Calendar.getInstance());
    }

    /** The scene byte of scene n (a breathing mode, 1 up); 0 for -1, no scene. */
    public static byte g(int scene) {
        // Example: scene 0 gives 1 and scene 4 gives 5; any negative scene gives 0.
        return scene < 0 ? 0 : (byte) (scene + 1);
    }
}
