/*
 * Brightness page of ValueSetFragment, with a 0..100 slider whose values go out through
 * sendCommandD2.
 */
package com.braralor.meshlamp.ui.fragment.colorset;

import com.braralor.meshlamp.R;
import com.tuya.smart.common.LampCommandSender;

/**
 * Sets the lamp's brightness, 0..100.
 */
public class OneSetFragment extends ValueSetFragment {

    @Override
    int title() {
        return R.string.set_brightness;
    }

    @Override
    int max() {
        return 100;
    }

    @Override
    void send(int meshAddress, int brightness) {
        // No scaling is applied; the slider position is the value sent.
        LampCommandSender.sendCommandD2(meshAddress, brightness);
    }
}
