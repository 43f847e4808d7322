/*
 * Shows one settings page in BaseActivity's shared host layout, chosen by the page_type extra.
 */
package com.braralor.meshlamp.ui.activity;

import android.os.Bundle;

import com.braralor.meshlamp.ui.fragment.BaseFragment;
import com.braralor.meshlamp.ui.fragment.setting.MoreInfoFragment;
import com.braralor.meshlamp.ui.fragment.setting.NetworkFragment;
import com.braralor.meshlamp.ui.fragment.setting.SetLanguageFragment;
import com.braralor.meshlamp.ui.fragment.setting.VoiceFragment;

/**
 * Hosts a page of the settings, chosen by the "page_type" extra: 0 language, 1 network, 2 more
 * info, 3 voice.
 */
public class ThirdContentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned in every branch, so showPage never receives null.
        BaseFragment page;
        switch (getIntent().getIntExtra("page_type", 0)) {
            case 1:
                page = new NetworkFragment();
                break;
            case 2:
                page = new MoreInfoFragment();
                break;
            case 3:
                page = new VoiceFragment();
                break;
            // Handles 0, a missing extra and any value other than 1, 2 or 3, so an unknown type
            // opens the language page.
            default:
                page = new SetLanguageFragment();
                break;
        }
        showPage(page);
    }
}
