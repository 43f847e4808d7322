/*
 * Colour page of ValueSetFragment; the slider runs 0..359 and each value is sent as a hue fraction
 * at full saturation and value.
 */
package com.braralor.meshlamp.ui.fragment.colorset;

import com.braralor.meshlamp.R;
import com.telink.bluetooth.light.Opcode;
import com.tuya.smart.common.ColorConverter;
import com.tuya.smart.common.LampCommandSender;

/**
 * Sets the lamp's colour by its hue, in degrees, at full saturation and value.
 */
public class ColorSetFragment extends ValueSetFragment {

    @Override
    int title() {
        return R.string.set_color;
    }

    @Override
    int max() {
        return 359;
    }

    @Override
    void send(int meshAddress, int hue) {
        // Degrees are scaled to 0..1, e.g. 180 gives 0.5 and 359 about 0.997.
        LampCommandSender.sendColorCommand(meshAddress, Opcode.BLE_GATT_OP_CTRL_E2.getValue(), new ColorConverter.ColorComponents(hue / 360.0, 1.0, 1.0));
    }
}
