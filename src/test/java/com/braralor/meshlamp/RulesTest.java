/*
 * Tests the rules the pages depend on, each apart from the UI. They cover the device icon and name
 * chosen from a product uuid and connection status, and MeshLampDataParser's JSON round trips for
 * schedules, key lists, member arrays and timers. They also cover the day bits, next-date and past
 * checks in jm, TimeFormatUtils' text rules, ColorConverter's hue-to-RGB conversion, and
 * LampCommandSender's refusal to send before login. Time-dependent cases build their inputs from
 * the current Calendar, so they hold on any day.
 */
package com.braralor.meshlamp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.SparseArray;

import com.braralor.meshlamp.service.TelinkLightService;
import com.telink.bluetooth.light.ConnectionStatus;
import com.tuya.smart.common.ColorConverter;
import com.tuya.smart.common.DayNightSchedule;
import com.tuya.smart.common.DeviceIconHelper;
import com.tuya.smart.common.LampCommandSender;
import com.tuya.smart.common.MeshLampDataParser;
import com.tuya.smart.common.TimeFormatUtils;
import com.tuya.smart.common.ik;
import com.tuya.smart.common.MeshDevice;
import com.tuya.smart.common.jm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The rules the jobs rest on: icons, stored JSON, timer fields, time texts, colours, commands. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private static int icon(int uuid, ConnectionStatus status) {
        // Only the uuid and status are set; the icon helper reads nothing else here.
        MeshDevice device = new MeshDevice();
        device.productUuid = uuid;
        device.status = status;
        return DeviceIconHelper.getDeviceIcon(device);
    }

    @Test
    public void iconsFollowCategoryModelAndStatus() {
        // The status doesn't always choose the variant. Offline 0xB003 and 0xC100 still get their
        // on icons, and a null status gives the offline icon for 0xA10D but the on icon for
        // 0xA700.
        assertEquals(R.drawable.icon_device_a_bulb_light_on, icon(0xA108, ConnectionStatus.ON));
        assertEquals(R.drawable.icon_device_a_bulb_light_off, icon(0xA308, ConnectionStatus.OFF));
        assertEquals(R.drawable.icon_device_a_bulb_light_offline, icon(0xA608, ConnectionStatus.OFFLINE));
        assertEquals(R.drawable.icon_device_ceiling_light_on, icon(0xA007, ConnectionStatus.ON));
        assertEquals(R.drawable.icon_devive_mr16_offline, icon(0xA10D, null));
        assertEquals(R.drawable.icon_device_unknow_light_off, icon(0xA1FF, ConnectionStatus.OFF));
        assertEquals(R.drawable.icon_device_unknow_light_offline, icon(0xA10F, ConnectionStatus.OFFLINE));
        assertEquals(R.drawable.icon_device_unknow_light_on, icon(0xB003, ConnectionStatus.OFFLINE));
        assertEquals(R.drawable.icon_device_switch_on, icon(0xA700, null));
        assertEquals(R.drawable.icon_device_socket_offline, icon(0xA800, ConnectionStatus.OFFLINE));
        assertEquals(R.drawable.icon_device_key_switch_off, icon(0xC002, ConnectionStatus.OFF));
        assertEquals(R.drawable.icon_device_unknow_light_on, icon(0xC003, ConnectionStatus.OFF));
        assertEquals(R.drawable.icon_device_gateway_on, icon(0xC100, ConnectionStatus.OFFLINE));
        assertEquals(R.drawable.icon_device_unknow_light_off, icon(0xD001, ConnectionStatus.ON));
        assertEquals(R.drawable.icon_device_special_light_on, icon(0xA012, ConnectionStatus.ON));

        android.content.Context context = RuntimeEnvironment.getApplication();
        assertEquals("A bulb", DeviceIconHelper.getDeviceName(0xA108, context));
        assertEquals("light", DeviceIconHelper.getDeviceName(0xA1FF, context));
        // 0xC002 has its own icon but an empty name.
        assertEquals("", DeviceIconHelper.getDeviceName(0xC002, context));
        assertEquals("Gateway", DeviceIconHelper.getDeviceName(0xC100, context));
        assertEquals(context.getString(R.string.special_shaped_lamp), DeviceIconHelper.getDeviceName(0xA012, context));
    }

    @Test
    public void schedulesAndGroupDataSurviveTheirJson() {
        DayNightSchedule schedule = new DayNightSchedule();
        schedule.sunsetHour = 19;
        schedule.sunsetMinute = 30;
        schedule.sunsetDuration = 20;
        schedule.sunsetEnabled = true;
        // Only sunset is set. After the round trip the sunrise fields come back as -1 and false,
        // and an empty string also parses to an unset schedule.
        String json = MeshLampDataParser.dayNightScheduleToJson(schedule).toJSONString();
        DayNightSchedule back = MeshLampDataParser.parseDayNightSchedule(json);
        assertEquals(Arrays.asList(19, 30, 20, true, -1, -1, -1, false), Arrays.asList(back.sunsetHour, back.sunsetMinute,
                back.sunsetDuration, back.sunsetEnabled, back.sunriseHour, back.sunriseMinute, back.sunriseDuration, back.sunriseEnabled));
        assertEquals(-1, MeshLampDataParser.parseDayNightSchedule("").sunsetHour);

        List<Integer> keys = Arrays.asList(32769, 32771);
        assertEquals(keys, MeshLampDataParser.parseIntList(MeshLampDataParser.intListToJson(keys)));
        // Members are stored keyed and valued by address, and both survive the round trip.
        SparseArray<Integer> members = new SparseArray<>();
        members.put(5, 5);
        members.put(7, 7);
        SparseArray<Integer> membersBack = MeshLampDataParser.parseColorIds(MeshLampDataParser.colorIdsToJson(members));
        assertEquals(2, membersBack.size());
        assertEquals(7, (int) membersBack.get(7));
        assertEquals(0, MeshLampDataParser.parseLampTimers("[]").size());
    }

    @Test
    public void aOneShotGroupAlarmOfAnotherMonthIsOff() {
        Calendar now = Calendar.getInstance();
        int month = now.get(Calendar.MONTH) + 1;
        int day = now.get(Calendar.DAY_OF_MONTH);
        // The weekday bits ("") are 0, so the alarm fires once on a date. Its "hour" is set to the
        // current month and it is marked on, yet it parses with f false, since a date in month 0
        // is not this month. Fields c and d take the hour and "Min" values.
        String alarm = "[{\"\":0,\"hour\":" + month + ",\"Min\":5,\"status\":true,\"desc\":\"wake\",\"mode\":1,\"day\":" + day + "}]";
        ik parsed = MeshLampDataParser.parseTimers(alarm).valueAt(0);
        assertFalse("month 0 is not this month, whatever the hour", parsed.f);
        assertEquals(month, parsed.c);
        assertEquals(5, parsed.d);
        assertEquals("wake", parsed.description);
        assertEquals(1, parsed.g);
        // Weekday bits 62 (0x3E) make the alarm repeat, so it parses as on.
        String repeating = "[{\"\":62,\"hour\":7,\"Min\":0,\"status\":true,\"desc\":\"\",\"mode\":0,\"day\":0}]";
        assertTrue(MeshLampDataParser.parseTimers(repeating).valueAt(0).f);
    }

    @Test
    public void timerFieldsAndTimeTexts() {
        // jm.a expands bit n of the day mask into element n: 0x3E = 0111110b gives
        // {0,1,1,1,1,1,0}. The int[] overload packs them back, so {1,0,0,0,0,0,1} gives 1 + 64 =
        // 0x41.
        assertArrayEquals(new int[]{0, 1, 1, 1, 1, 1, 0}, jm.a(0x3E));
        assertEquals(0x41, jm.a(new int[]{1, 0, 0, 0, 0, 0, 1}));
        assertEquals(0, jm.g(-1));
        assertEquals(3, jm.g(2));

        Calendar later = Calendar.getInstance();
        later.add(Calendar.MINUTE, 2);
        // jm.b returns {month, day} of the next time the given hour and minute occur. Two minutes
        // ahead falls today, and two minutes ago falls tomorrow.
        byte[] date = jm.b(later.get(Calendar.HOUR_OF_DAY), later.get(Calendar.MINUTE));
        assertArrayEquals(new byte[]{(byte) (later.get(Calendar.MONTH) + 1), (byte) later.get(Calendar.DAY_OF_MONTH)}, date);
        Calendar earlier = Calendar.getInstance();
        earlier.add(Calendar.MINUTE, -2);
        Calendar tomorrow = (Calendar) earlier.clone();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(tomorrow.get(Calendar.DAY_OF_MONTH), jm.b(earlier.get(Calendar.HOUR_OF_DAY), earlier.get(Calendar.MINUTE))[1]);

        // A one-shot alarm is set from fields h (month), i (day), c (hour) and d (minute). jm.a
        // reports it as past two minutes ago but not two minutes ahead.
        ik once = new ik();
        once.h = earlier.get(Calendar.MONTH) + 1;
        once.i = earlier.get(Calendar.DAY_OF_MONTH);
        once.c = earlier.get(Calendar.HOUR_OF_DAY);
        once.d = earlier.get(Calendar.MINUTE);
        assertTrue(jm.a(once));
        once.h = later.get(Calendar.MONTH) + 1;
        once.i = later.get(Calendar.DAY_OF_MONTH);
        once.c = later.get(Calendar.HOUR_OF_DAY);
        once.d = later.get(Calendar.MINUTE);
        assertFalse(jm.a(once));

        // Times pad to two digits, and a negative hour gives "". A duration of 0 or less also
        // gives "".
        assertEquals("06:05", TimeFormatUtils.formatTime(6, 5));
        assertEquals("", TimeFormatUtils.formatTime(-1, 5));
        assertEquals("", TimeFormatUtils.formatDuration(0));
        assertEquals("", TimeFormatUtils.formatDuration(-1));
        assertEquals("20", TimeFormatUtils.formatDuration(20));
    }

    @Test
    public void colourComponentsOfAHue() {
        // The hue is a fraction of 360 at full saturation and value: 0, 120 and 240 give the pure
        // primaries, and 180 and 300 give cyan and magenta.
        int[][] cases = {{0, 255, 0, 0}, {120, 0, 255, 0}, {240, 0, 0, 255}, {180, 0, 255, 255}, {300, 255, 0, 255}};
        for (int[] c : cases) {
            ColorConverter.ColorComponents rgb = new ColorConverter.ColorComponents(c[0] / 360.0, 1, 1);
            assertArrayEquals("hue " + c[0], new int[]{c[1], c[2], c[3]}, new int[]{rgb.getRed(), rgb.getGreen(), rgb.getBlue()});
        }
        // Zero saturation puts value 0.5 in every channel, and 0.5 × 255 = 127.5 comes out as 128.
        ColorConverter.ColorComponents grey = new ColorConverter.ColorComponents(0.3, 0, 0.5);
        assertArrayEquals(new int[]{128, 128, 128}, new int[]{grey.getRed(), grey.getGreen(), grey.getBlue()});
    }

    @Test
    public void commandsGoOutOnlyWhenLoggedIn() {
        TelinkLightService service = Robolectric.buildService(TelinkLightService.class).create().get();
        // Before login the command is dropped, not queued: nothing is recorded, and after login
        // only the later calls appear.
        LampCommandSender.sendCommandD2(3, 50);
        assertEquals(0, service.getCommands().size());
        service.setLogin(true);
        LampCommandSender.sendCommandD2(3, 50);
        LampCommandSender.sendCommandD2(3, 3);
        LampCommandSender.syncTime();
        assertArrayEquals(new byte[]{50}, service.getCommands().get(0).params);
        // A value of 3 goes out with empty params, while 50 is sent as a single byte.
        assertArrayEquals(new byte[0], service.getCommands().get(1).params);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        assertEquals(0xFFFF, service.getCommands().get(2).address);
        // The time sync is broadcast to 0xFFFF and starts with the current year, low byte first.
        assertEquals(year, (service.getCommands().get(2).params[0] & 0xFF) | (service.getCommands().get(2).params[1] & 0xFF) << 8);
    }
}
