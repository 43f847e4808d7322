/*
 * Warm white page of ValueSetFragment, with a 0..100 slider whose values go out through
 * sendCommandE2.
 */
package com.braralor.meshlamp.ui.fragment.colorset;

import com.braralor.meshlamp.R;
import com.tuya.smart.common.LampCommandSender;

/**
 * Sets the lamp's warm white, 0..100.
 */
public class WarmSetFragment extends ValueSetFragment {

    @Override
    int title() {
        return R.string.set_warm;
    }

    @Override
    int max() {
        return 100;
    }

    @Override
    void send(int meshAddress, int warm) {
        // Two bytes: 0x05 first, then the value, e.g. 40 gives {0x05, 40}.
        LampCommandSender.sendCommandE2(meshAddress, new byte[]{0x05, (byte) warm});
    }
}
