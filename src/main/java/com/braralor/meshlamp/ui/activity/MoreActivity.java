/*
 * Chooses one function page from the page_type extra and shows it through BaseActivity.showPage.
 * The PAGE_ constants are the values callers put in that extra; LinearAdapter, for example, sends
 * PAGE_SWITCH.
 */
package com.braralor.meshlamp.ui.activity;

import android.os.Bundle;

import com.braralor.meshlamp.ui.fragment.BaseFragment;
import com.braralor.meshlamp.ui.fragment.devicedetails.SwitchFragment;
import com.braralor.meshlamp.ui.fragment.morefunction.AlarmFragment;
import com.braralor.meshlamp.ui.fragment.morefunction.BabyColorFragment;
import com.braralor.meshlamp.ui.fragment.morefunction.BreathFragment;
import com.braralor.meshlamp.ui.fragment.morefunction.ControlAlarmFragment;
import com.braralor.meshlamp.ui.fragment.morefunction.DayNightFragment;
import com.braralor.meshlamp.ui.fragment.morefunction.GroupAlarmFragment;

/**
 * Hosts a device's or a group's function page, chosen by the "page_type" extra.
 */
public class MoreActivity extends BaseActivity {
    /**
     * Values 1 to 7 each select one page.
     */
    public static final int PAGE_ALARM = 1;
    public static final int PAGE_DAY_NIGHT = 2;
    public static final int PAGE_BREATH = 3;
    public static final int PAGE_BABY_COLOR = 4;
    public static final int PAGE_GROUP_ALARM = 5;
    public static final int PAGE_SWITCH = 6;
    public static final int PAGE_CONTROL_ALARM = 7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every branch assigns page, so showPage never receives null.
        BaseFragment page;
        switch (getIntent().getIntExtra("page_type", PAGE_ALARM)) {
            case PAGE_DAY_NIGHT:
                page = new DayNightFragment();
                break;
            case PAGE_BREATH:
                page = new BreathFragment();
                break;
            case PAGE_BABY_COLOR:
                page = new BabyColorFragment();
                break;
            case PAGE_GROUP_ALARM:
                page = new GroupAlarmFragment();
                break;
            case PAGE_SWITCH:
                page = new SwitchFragment();
                break;
            case PAGE_CONTROL_ALARM:
                page = new ControlAlarmFragment();
                break;
            // Covers PAGE_ALARM, a missing extra and any value outside 2..7, so every one of these
            // opens AlarmFragment.
            default:
                page = new AlarmFragment();
                break;
        }
        showPage(page);
    }
}
