/*
 * Maps a mesh product ID to a drawable and a display string. The upper byte (`id >> 8`) picks the
 * device family. For lights (0xA0–0xA6) the lower byte (`id & 0xFF`) picks the light type.
 * `getDeviceIcon` also uses the device's `ConnectionStatus` to choose between on, off and offline
 * variants of each icon. `getDeviceName` takes only the ID and a `Context` for string lookup, so
 * the two methods split the same ID the same way but are called separately.
 */
package com.tuya.smart.common;

import android.content.Context;

import com.telink.bluetooth.light.ConnectionStatus;
import com.braralor.meshlamp.R;

public class DeviceIconHelper {


    /**
     * For nearly every branch, status ON gives the "on" icon and OFF gives the "off" icon; any
     * other status gives the "offline" icon, except in the branches noted below. For example,
     * 0xA103 has upper byte 0xA1 and lower byte 3, so it yields one of the three table_lamp icons.
     */
    public static int getDeviceIcon(MeshDevice meshDevice){
        int productUUID= meshDevice.productUuid;

        // Checked before the switch, so any ID whose upper byte is 0xB0 returns this icon whatever
        // its status.
        if ((productUUID >> 8) ==0xB0){
            return R.drawable.icon_device_unknow_light_on;
        }

        // `>>` is an arithmetic shift, so IDs with bits above the low 16 give a value matching no
        // case. For example, 0x1A012 gives 0x1A0, and negative IDs give negative values; both
        // reach the default.
        switch (productUUID >> 8){
            case 0xA0:
            case 0xA1:
            case 0xA2:
            case 0xA3:
            case 0xA4:
            case 0xA5:
            case 0xA6:

                // A lower byte of 0xFF picks the unknown-light set for any light family. This is
                // the only light branch where a status other than ON or OFF skips a separate
                // OFFLINE test.
                if ((productUUID & 0xFF) == 0xFF) {
                    return meshDevice.status==ConnectionStatus.ON?R.drawable.icon_device_unknow_light_on:meshDevice.status==ConnectionStatus.OFF?R.drawable.icon_device_unknow_light_off:R.drawable.icon_device_unknow_light_offline;
                }

                // 0xA012 has lower byte 0x12 (18), which no inner case handles. It is tested first
                // so that it gets its own icon set instead of the default.
                if (productUUID == 0xA012) {
                    return meshDevice.status==ConnectionStatus.ON?R.drawable.icon_device_special_light_on:meshDevice.status==ConnectionStatus.OFF?R.drawable.icon_device_special_light_off:meshDevice.status==ConnectionStatus.OFFLINE?R.drawable.icon_device_special_light_offline:R.drawable.icon_device_special_light_offline;
                }

                // Every inner case, including the default, returns, so control never falls through
                // into the 0xA7 case below.
                switch (productUUID & 0xFF) {

                    case 0:

                        // The trailing OFFLINE test returns the same offline icon as the final
                        // else, so any status other than ON or OFF ends on the offline icon.
                        return meshDevice.status==ConnectionStatus.ON?R.drawable.icon_device_lightwiths_light_on:meshDevice.status==ConnectionStatus.OFF?R.drawable.icon_device_lightwiths_light_off:meshDevice.status==ConnectionStatus.OFFLINE?R.drawable.icon_device_lightwiths_light_offline:R.drawable.icon_device_lightwiths_light_offline;

                    case 1:

                        return meshDevice.status==ConnectionStatus.ON?R.drawable.icon_device_droplight_on:meshDevice.status==ConnectionStatus.OFF?R.drawable.icon_device_droplight_off:meshDevice.status==ConnectionStatus.OFFLINE?R.drawable.icon_device_droplight_offline:R.drawable.icon_device_droplight_offline;

                    case 2:

                        return  meshDevice.status==ConnectionStatus.ON?R.drawable.icon_device_tarck_light_on:meshDevice.status==ConnectionStatus.OFF?R.drawable.icon_device_tarck_light_off:meshDevice.status==ConnectionStatus.OFFLINE?R.drawable.icon_device_tarck_light_offline:R.drawable.icon_device_tarck_light_offline;

                    case 3:

                        return  meshDevice.status==ConnectionStatus.ON?R.drawable.icon_device_table_lamp_on:meshDevice.status==ConnectionStatus.OFF?R.drawable.icon_device_table_lamp_off:meshDevice.status==ConnectionStatus.OFFLINE?R.drawable.icon_device_table_lamp_offline:R.drawable.icon_device_table_lamp_offline;

                    case 4:

                        return  meshDevice.status==ConnectionStatus.ON?R.drawable.icon_device_pane_lamp_on:meshDevice.status==ConnectionStatus.OFF?R.drawable.icon_device_pane_lamp_off:meshDevice.status==ConnectionStatus.OFFLINE?R.drawable.icon_device_pane_lamp_offline:R.drawable.icon_device_pane_lamp_offline;

                    case 5:

                        return  meshDevice.status==ConnectionStatus.ON?R.drawable.icon_device_desklamp_on:meshDevice.status==ConnectionStatus.OFF?R.drawable.icon_device_desklamp_off:meshDevice.status==ConnectionStatus.OFFLINE?R.drawable.icon_device_desklamp_offline:R.drawable.icon_device_desklamp_offline;

                    case 6:

                        return meshDevice.status==ConnectionStatus.ON?R.drawable.icon_device_ceiling_light_on:meshDevice.status==ConnectionStatus.OFF?R.drawable.icon_device_ceiling_light_off:meshDevice.status==ConnectionStatus.OFFLINE?R.drawable.icon_device_ceiling_light_offline:R.drawable.icon_device_ceiling_light_offline;

                    case 7:

                        // Lower bytes 6 and 7 share the ceiling-light icons, while `getDeviceName`
                        // gives them different strings.
                        return  meshDevice.status==ConnectionStatus.ON?R.drawable.icon_device_ceiling_light_on:meshDevice.status==ConnectionStatus.OFF?R.drawable.icon_device_ceiling_light_off:meshDevice.status==ConnectionStatus.OFFLINE?R.drawable.icon_device_ceiling_light_offline:R.drawable.icon_device_ceiling_light_offline;

                    case 8:
                        return meshDevice.status==ConnectionStatus.ON?R.drawable.icon_device_a_bulb_light_on:meshDevice.status==ConnectionStatus.OFF?R.drawable.icon_device_a_bulb_light_off:meshDevice.status==ConnectionStatus.OFFLINE?R.drawable.icon_device_a_bulb_light_offline:R.drawable.icon_device_a_bulb_light_offline;
                    case 9:

                        return meshDevice.status==ConnectionStatus.ON?R.drawable.icon_device_candle_light_on:meshDevice.status==ConnectionStatus.OFF?R.drawable.icon_device_candle_light_off:meshDevice.status==ConnectionStatus.OFFLINE?R.drawable.icon_device_candle_light_offline:R.drawable.icon_device_candle_light_offline;
                    case 10:
                        return meshDevice.status==ConnectionStatus.ON?R.drawable.icon_device_br_light_on:meshDevice.status==ConnectionStatus.OFF?R.drawable.icon_device_br_light_off:meshDevice.status==ConnectionStatus.OFFLINE?R.drawable.icon_device_br_light_offline:R.drawable.icon_device_br_light_offline;
                    case 11:
                        return meshDevice.status==ConnectionStatus.ON?R.drawable.icon_device_glamp_on:meshDevice.status==ConnectionStatus.OFF?R.drawable.icon_device_glamp_off:meshDevice.status==ConnectionStatus.OFFLINE?R.drawable.icon_device_glamp_offline:R.drawable.icon_device_glamp_offline;
                    case 12:
                        return meshDevice.status==ConnectionStatus.ON?R.drawable.icon_device_gu10_on:meshDevice.status==ConnectionStatus.OFF?R.drawable.icon_device_gu10_off:meshDevice.status==ConnectionStatus.OFFLINE?R.drawable.icon_device_gu10_offline:R.drawable.icon_device_gu10_offline;
                    case 13:
                        // Lower bytes 13 and 14 have no OFFLINE test, so any status other than ON
                        // or OFF yields the offline icon directly.
                        return  meshDevice.status==ConnectionStatus.ON?R.drawable.icon_devive_mr16_on:meshDevice.status==ConnectionStatus.OFF?R.drawable.icon_devive_mr16_off:R.drawable.icon_devive_mr16_offline;
                    case 14:


                        return  meshDevice.status==ConnectionStatus.ON?R.drawable.icon_device_par_on:meshDevice.status==ConnectionStatus.OFF?R.drawable.icon_device_par_off:R.drawable.icon_device_par_offline;

                    // Lower byte 15, and 18 through 31, match no case here and reach the
                    // unknown-light default.
                    case 16:

                        return meshDevice.status==ConnectionStatus.ON?R.drawable.icon_device_scene_light_on:meshDevice.status==ConnectionStatus.OFF?R.drawable.icon_device_scene_light_off:meshDevice.status==ConnectionStatus.OFFLINE?R.drawable.icon_device_scene_light_offline:R.drawable.icon_device_scene_light_offline;

                    case 17:

                        return meshDevice.status==ConnectionStatus.ON?R.drawable.icon_device_gimbal_spot_light_on:meshDevice.status==ConnectionStatus.OFF?R.drawable.icon_device_gimbal_spot_light_off:meshDevice.status==ConnectionStatus.OFFLINE?R.drawable.icon_device_gimbal_spot_light_offline:R.drawable.icon_device_gimbal_spot_light_offline;

                    case 32:
                        return meshDevice.status==ConnectionStatus.ON?R.drawable.icon_device_t5t8_light_on:meshDevice.status==ConnectionStatus.OFF?R.drawable.icon_device_t5t8_light_off:meshDevice.status==ConnectionStatus.OFFLINE?R.drawable.icon_device_t5t8_light_offline:R.drawable.icon_device_t5t8_light_offline;

                    case 33:

                        return meshDevice.status==ConnectionStatus.ON?R.drawable.icon_device_t5t8_integral_on:meshDevice.status==ConnectionStatus.OFF?R.drawable.icon_device_t5t8_integral_off:meshDevice.status==ConnectionStatus.OFFLINE?R.drawable.icon_device_t5t8_integral_offline:R.drawable.icon_device_t5t8_integral_offline;

                    case 34:
                       return meshDevice.status==ConnectionStatus.ON?R.drawable.icon_device_canister_light_on:meshDevice.status==ConnectionStatus.OFF?R.drawable.icon_device_canister_light_off:meshDevice.status==ConnectionStatus.OFFLINE?R.drawable.icon_device_canister_light_offline:R.drawable.icon_device_canister_light_offline;

                    // Any light lower byte without a case, such as 15 or 0x40, gets the
                    // unknown-light icons, still chosen by status.
                    default:
                        return meshDevice.status==ConnectionStatus.ON?R.drawable.icon_device_unknow_light_on:meshDevice.status==ConnectionStatus.OFF?R.drawable.icon_device_unknow_light_off:meshDevice.status==ConnectionStatus.OFFLINE?R.drawable.icon_device_unknow_light_offline:R.drawable.icon_device_unknow_light_offline;

                }

            case 0xA7:

                // Unlike the light branches, a status that is none of ON, OFF or OFFLINE yields
                // the "on" icon here and for sockets.
                return meshDevice.status==ConnectionStatus.ON?R.drawable.icon_device_switch_on:meshDevice.status==ConnectionStatus.OFF?R.drawable.icon_device_switch_off:meshDevice.status==ConnectionStatus.OFFLINE?R.drawable.icon_device_switch_offline:R.drawable.icon_device_switch_on;
            case 0xA8:

                return meshDevice.status==ConnectionStatus.ON?R.drawable.icon_device_socket_on:meshDevice.status==ConnectionStatus.OFF?R.drawable.icon_device_socket_off:meshDevice.status==ConnectionStatus.OFFLINE?R.drawable.icon_device_socket_offline:R.drawable.icon_device_socket_on;
            case 0xC0:
                // Only the exact IDs 0xC000, 0xC001 and 0xC002 get their own status-based icons.
                // Any other ID with upper byte 0xC0 returns the unknown-light "on" icon regardless
                // of status.
                return meshDevice.productUuid==0xc000?meshDevice.status==ConnectionStatus.ON?R.drawable.icon_device_remote_control_on:meshDevice.status==ConnectionStatus.OFF?R.drawable.icon_device_remote_control_off:R.drawable.icon_device_remote_control_offline:(meshDevice.productUuid==0xc001)?meshDevice.status==ConnectionStatus.ON?R.drawable.icon_device_panel_switch_on:meshDevice.status==ConnectionStatus.OFF?R.drawable.icon_device_panel_switch_off:R.drawable.icon_device_panel_switch_offline:(meshDevice.productUuid==0xc002)? meshDevice.status==ConnectionStatus.ON?R.drawable.icon_device_key_switch_on:meshDevice.status==ConnectionStatus.OFF?R.drawable.icon_device_key_switch_off:R.drawable.icon_device_key_switch_offline:R.drawable.icon_device_unknow_light_on ;
            case 0xc1:

                // Both branches of this condition name the same drawable, so every ID with upper
                // byte 0xC1 gets the gateway-on icon whatever its status.
                return meshDevice.status==ConnectionStatus.ON||meshDevice.status==ConnectionStatus.OFF?R.drawable.icon_device_gateway_on:R.drawable.icon_device_gateway_on;

            // Upper bytes with no case get the unknown-light "off" icon with no status check.
            // Upper byte 0xB0 never reaches here because of the earlier test.
            default:
                return R.drawable.icon_device_unknow_light_off;
        }
    }

    /**
     * The method is `synchronized` on the class, so concurrent calls run one at a time. For
     * example, 0xA103 splits into 0xA1 and 3 and returns the `light_floor_lamp` string, and 0xA801
     * returns the `strong_socket` string.
     */
    public synchronized static String getDeviceName(int uuid, Context context){
        int productUUID=uuid;

        // Starts empty and is appended to in most branches. Any branch that sets nothing returns
        // "".
        String name="";
        switch (productUUID >> 8){
            case 0xA0:
            case 0xA1:
            case 0xA2:
            case 0xA3:
            case 0xA4:
            case 0xA5:
            case 0xA6:
                // Handled before the lower-byte switch, mirroring the icon method. The `break`
                // leaves the outer switch with only this string.
                if (productUUID == 0xA012) {
                    name+=context.getString(R.string.special_shaped_lamp);
                    break;
                }
                // Unlike the icon method, a lower byte of 0xFF has no special case here and
                // reaches the "light" default.
                switch (productUUID & 0xFF) {
                    case 0:
                        name += context.getString(R.string.light_lightswith);
                        break;
                    case 1:
                        name += context.getString(R.string.light_droplight);
                        break;
                    case 2:
                        name+=context.getString(R.string.light_track_lighting);
                        break;
                    case 3:
                        name+=context.getString(R.string.light_floor_lamp);
                        break;
                    case 4:
                        name += context.getString(R.string.light_panel_light);
                        break;
                    case 5:
                        name += context.getString(R.string.light_table_lamp);
                        break;
                    case 6:
                        name += context.getString(R.string.light_ceiling_lamp);
                        break;
                    case 7:
                        // Lower byte 7 shares its icons with 6 but has its own string resource.
                        name+=context.getString(R.string.light_vlz_b);
                        break;
                    case 8:
                        name+=context.getString(R.string.light_a_bulb);
                        break;
                    case 9:
                        name+=context.getString(R.string.light_b_candle_light);
                        break;
                    case 10:
                        name+=context.getString(R.string.light_br_light);
                        break;
                    case 11:
                        name+=context.getString(R.string.light_g_bulb);
                        break;
                    case 12:
                        name+=context.getString(R.string.light_gu10_led_spot_light);
                        break;
                    case 13:
                        name+=context.getString(R.string.light_mr16_led_spot_light);
                        break;
                    case 14:
                        name+=context.getString(R.string.light_par_light);
                        break;

                    case 16:
                        name+=context.getString(R.string.scene_light);
                        break;
                    case 17:
                        name+=context.getString(R.string.gimbal_light);
                        break;
                    case 32:
                        name += context.getString(R.string.light_t5_t8_tube);
                        break;
                    case 33:
                        name += context.getString(R.string.light_t5_t8_integration);
                        break;
                    case 34:
                        name += context.getString(R.string.light_down_light);
                        break;
                    // Unmatched lower bytes, such as 15 or 0xFF, give the fixed literal "light",
                    // not a localized resource.
                    default:
                        name += "light";
                        break;
                }
                break;
            case 0xA7:
                // For 0xA7 and 0xA8 the whole upper byte decides the name, so the lower byte is
                // ignored.
                name=context.getResources().getString(R.string.strong_switch);
                break;
            case 0xA8:
                name=context.getResources().getString(R.string.strong_socket);

                break;
            case 0xC0:
                // Only 0xC000 and 0xC001 are named. Any other ID with upper byte 0xC0, including
                // 0xC002, returns "" because `name` is left untouched.
                if (productUUID==0xC000)
                    name=context.getString(R.string.hand_control);
                else if (productUUID == 0xc001){
                    name = context.getString(R.string.switch_panel);
                }
                break;
            case 0xc1:
                // Only the exact ID 0xC100 gets the gateway string. Any other ID with upper byte
                // 0xC1 returns "".
                if (productUUID==0xc100) {
                    name = context.getResources().getString(R.string.Gateway);
                }
                break;
            // Unknown upper bytes, including 0xB0, get the literal "light".
            default:
                name+="light";
        }
        return name;
    }
}
