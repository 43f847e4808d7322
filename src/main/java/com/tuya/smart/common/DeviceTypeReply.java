/*
 * Applies a device-type notification to the device in lampMap and to its stored row. The first two
 * parameter bytes become the product uuid, which is saved through DeviceStore and then used to
 * refresh the icon.
 */
package com.tuya.smart.common;

import com.telink.bluetooth.light.NotificationInfo;

/**
 * Reads a GET_DEVICE_TYPE reply.
 */
public class DeviceTypeReply {

    /**
     * The device that reported its type: its product uuid (category byte, then model byte) is
     * set and stored and its icon refreshed. Null for an address not in lampMap or a short reply.
     */
    public static MeshDevice read(NotificationInfo info) {
        MeshDevice device = MeshLampManager.lampMap == null ? null : MeshLampManager.lampMap.get(info.src);
        if (device == null || info.params == null || info.params.length < 2) {
            return null;
        }
        // Big-endian: bytes 0x12 and 0x34 give 0x1234 = 4660, and the & 0xFF stops sign extension
        // of bytes above 0x7F.
        device.productUuid = (info.params[0] & 0xFF) << 8 | (info.params[1] & 0xFF);
        // Writes to DeviceStore's current table, which must be the one lampMap was loaded from.
        MeshLampManager.deviceStore().saveProductUuid(String.valueOf(device.productUuid), String.valueOf(device.meshAddress));
        device.refreshIcon();
        return device;
    }
}
