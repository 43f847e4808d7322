/*
 * Chooses between two pages with the page_type extra. A value of 0 or a missing extra shows
 * SettingFragment, and every other value shows ControlTimeEditFragment.
 */
package com.braralor.meshlamp.ui.activity;

import android.os.Bundle;

import com.braralor.meshlamp.ui.fragment.morefunction.ControlTimeEditFragment;
import com.braralor.meshlamp.ui.fragment.setting.SettingFragment;

/**
 * Hosts the settings page (page_type 0) or the alarm editor: 1 a device's alarm, 2 a group's
 * alarm, 3 a control device's alarm.
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPage(getIntent().getIntExtra("page_type", 0) == 0 ? new SettingFragment() : new ControlTimeEditFragment());
    }
}
