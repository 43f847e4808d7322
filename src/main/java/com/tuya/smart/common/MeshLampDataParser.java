/*
 * Converts lamp settings between fastjson text or objects and in-memory structures: a day/night
 * schedule, timers keyed by index, gateway records keyed by net id, integer id lists, and saved
 * colours keyed by colour id. Each parse method returns an empty result for null or empty text.
 * Each to-JSON method returns an empty object, an empty array or an empty string for null or empty
 * input. SparseArray results are ordered by ascending key, and a repeated key keeps only the last
 * entry parsed.
 */
package com.tuya.smart.common;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeshLampDataParser {
    /**
     * fastjson getIntValue yields 0 for a missing key, so absent hours, minutes and durations
     * become 0 rather than failing.
     */
    public static DayNightSchedule parseDayNightSchedule( String jsonText){

        DayNightSchedule schedule = new DayNightSchedule();
        if (TextUtils.isEmpty(jsonText)){
            return schedule;
        }
        JSONObject object = JSON.parseObject(jsonText);
        // The sunset fields use the "day" keys and the sunrise fields use the "night" keys.
        // dayNightScheduleToJson writes the same pairs, so a schedule survives a round trip; for
        // example, sunsetHour 18 is stored as dayStartHours 18 and read back into sunsetHour.
        schedule.sunsetHour = object.getIntValue("dayStartHours");
        schedule.sunsetMinute = object.getIntValue("dayStartMinute");
        schedule.sunsetDuration = object.getIntValue("dayDurTime");
        schedule.sunriseHour = object.getIntValue("nightStartHours");
        schedule.sunriseMinute = object.getIntValue("nightStartMinute");
        schedule.sunriseDuration = object.getIntValue("nightDurTime");
        schedule.sunsetEnabled = object.getBoolean("DayisOpen");
        schedule.sunriseEnabled = object.getBoolean("nightisOpen");

        return schedule;

    }


    public static JSONObject dayNightScheduleToJson(DayNightSchedule schedule){

        JSONObject object = new JSONObject();
        if (schedule ==null){
            return object;

        }

        object.put("dayStartHours",schedule.sunsetHour);
        object.put("dayStartMinute",schedule.sunsetMinute);
        object.put("dayDurTime",schedule.sunsetDuration);
        object.put("nightStartHours",schedule.sunriseHour);
        object.put("nightStartMinute",schedule.sunriseMinute);
        object.put("nightDurTime",schedule.sunriseDuration);
        object.put("DayisOpen",schedule.sunsetEnabled);
        object.put("nightisOpen",schedule.sunriseEnabled);



        return object;

    }

    /**
     * Writes one JSON object per timer in ascending index order. The named keys hour, Min, status,
     * desc, mode and day hold fields c, d, f, description, g and i.
     */
    public static JSONArray timersToJson(SparseArray<ik> timers){

        if(timers ==null){
            return new JSONArray();
        }
        if(timers.size() ==0){

            return new JSONArray();
        }
        JSONArray array = new JSONArray();
        for (int i = 0; i < timers.size(); i++) {
            ik timer = timers.valueAt(i);
            JSONObject object = new JSONObject();
            object.put("", timer.index );
            object.put("hour", timer.c);
            object.put("Min", timer.d);
            object.put("status", timer.f);
            object.put("", timer.e);
            object.put("desc", timer.description);
            object.put("mode", timer.g);
            object.put("", timer.extra);
            object.put("", timer.h);
            object.put("day", timer.i);
            array.add(object);
        }

        return array;
    }

    /**
     * Fills each timer from the named keys written by timersToJson, then derives its
     * seconds-of-day value and files it under its index.
     */
    public static SparseArray<ik> parseTimers(String timerJson){
        SparseArray<ik> timers = new SparseArray<>();
        if(TextUtils.isEmpty(timerJson)){
            return timers;
        }
        JSONArray array = JSON.parseArray(timerJson);
        for (int i = 0; i < array.size(); i++) {
            ik timer = new ik();
            timer.c = -1;
            timer.d = -1;
            JSONObject object = array.getJSONObject(i);
            timer.index =  object.getIntValue("");
            timer.c = object. getIntValue("hour");
            timer.d = object. getIntValue("Min");
            timer.f = object.getBoolean("status");
            timer.e = object.getIntValue("");
            timer.description =  object.getString("desc");
            // When e is 0, the timer carries a month in h and a day in i. If either differs from
            // today's date, its status is forced false. Example: h equal to the current month but
            // i one day earlier makes f false. MONTH is zero-based, hence the +1.
            if (timer.e == 0 ){
                timer.h = object.getIntValue("");
                timer.i = object. getIntValue("day");
                if(timer.h !=  Calendar.getInstance().get(Calendar.MONTH) +1){
                    timer.f =  false;
                }else{
                    if (timer.i !=  Calendar.getInstance().get(Calendar.DAY_OF_MONTH)){
                        timer.f =  false;
                    }
                }
            }
            // l is the start time in seconds since midnight. Example: hour 7, minute 30 gives
            // 7*3600 + 30*60 = 27000.
            timer.l =timer.c* 3600 + timer.d*60;
            timer.g = object. getIntValue("mode");
            // A later object with the same index replaces the earlier timer in the array.
            timers.put(timer.index, timer);
        }
        return timers;
    }

    public static JSONArray timersToJsonCompact(SparseArray<ik> timers){

        if(timers ==null){
            return new JSONArray();
        }
        if(timers.size() ==0){

            return new JSONArray();
        }
        JSONArray array = new JSONArray();
        for (int i = 0; i < timers.size(); i++) {
            ik timer = timers.valueAt(i);
            JSONObject object = new JSONObject();
            object.put("", timer.index );
            object.put("", timer.c);
            object.put("", timer.d);
            object.put("", timer.f);
            object.put("", timer.e);
            object.put("", timer.g);
            object.put("", timer.extra);
            object.put("", timer.h);
            object.put("", timer.i);
            array.add(object);
        }

        return array;
    }

    /**
     * Text that does not contain an opening "[{" returns an empty array before any JSON parsing,
     * so a bare value or an empty array never reaches the parser.
     */
    public static SparseArray<ik> parseLampTimers(String timerJson){
        Log.i("MeshLampData", "");
        SparseArray<ik> timers = new SparseArray<>();
        if(TextUtils.isEmpty(timerJson)){
            return timers;
        }
        if(!timerJson.contains("[{")){
            return timers;
        }
        Log.i("MeshLampData", timerJson+"1...1");
        if(timerJson.contains("")){
            return parseTimersCompact(timerJson);
        }

        JSONArray array = JSON.parseArray(timerJson);
        for (int i = 0; i < array.size(); i++) {
            ik timer = new ik();
            timer.c = -1;
            timer.d = -1;
            JSONObject object = array.getJSONObject(i);
            timer.index =  object.getIntValue("");
            timer.c = object. getIntValue("");
            timer.d = object. getIntValue("");
            timer.f = object.getBoolean("");
            timer.e = object.getIntValue("");
            timer.g = object. getIntValue("");
            timer.h = object.getIntValue("");
            timer.i = object. getIntValue("");
            timer.l =timer.c* 3600 + timer.d*60;
            timer.extra = object. getIntValue("");
            timers.put(timer.index, timer);
        }
        return timers;
    }

    /**
     * Uses the same "[{" guard as parseLampTimers and reads hour, Min and mode by name.
     */
    public static SparseArray<ik> parseTimersCompact(String timerJson){
        SparseArray<ik> timers = new SparseArray<>();
        if(TextUtils.isEmpty(timerJson)){
            return timers;
        }
        if(!timerJson.contains("[{")){
            return timers;
        }
        JSONArray array = JSON.parseArray(timerJson);
        for (int i = 0; i < array.size(); i++) {
            ik timer = new ik();
            JSONObject object = array.getJSONObject(i);
            timer.index =  object.getIntValue("");
            timer.c = object. getIntValue("hour");
            timer.d = object. getIntValue("Min");
            // getBooleanValue turns a missing status into false instead of null. l is then
            // computed as in parseTimers, for example hour 0, minute 5 gives 300.
            timer.f = object.getBooleanValue("status");
            timer.e = object.getIntValue("");
            timer.g = object. getIntValue("mode");
            timer.l =timer.c* 3600 + timer.d*60;
            timer.extra = object. getIntValue("");
            timers.put(timer.index, timer);
        }
        return timers;
    }

    /**
     * Builds a HashMap from net id to gateway record, reading gate_create_time, gateway_net_id and
     * gateway_mesh_id from each object.
     */
    public static Map<String, GatewayInfo> parseGatewayMap(String gateJson){
        Map<String, GatewayInfo> map = new HashMap<>();
        if(TextUtils.isEmpty(gateJson)){
            return  map;
        }
        // Any text containing the literal gatewayId returns an empty map without being parsed.
        if(gateJson.contains("gatewayId")){
            return map;
        }
        JSONArray array = JSON.parseArray(gateJson);
        for (int i = 0; i < array.size(); i++) {
            JSONObject object = array.getJSONObject(i);
            GatewayInfo info = new GatewayInfo();
            info.createTime = object.getIntValue("gate_create_time");
            info.netId = object.getString("gateway_net_id");
            info.meshId = object.getIntValue("gateway_mesh_id");
             // Gateways sharing a net id collapse to the last one read. A record without a net id
             // is stored under a null key, which HashMap permits.
             map.put(info.netId, info);
        }
        return map;
    }

    /**
     * The integer read from each object is used as both key and value, so repeats collapse into
     * one entry and the result comes out sorted. Example: values 5, 2, 5 give entries for 2 and 5.
     */
    public static SparseArray<Integer> parseColorIds(String gateJson){
        SparseArray<Integer> result = new SparseArray<>();
        if(TextUtils.isEmpty(gateJson)){
            return  result;
        }
        JSONArray array = JSON.parseArray(gateJson);
        for (int i = 0; i < array.size(); i++) {
            int index = array.getJSONObject(i).getIntValue("");
            result.put(index, index);
        }
        return result;
    }

    /**
     * Empty input yields "" rather than "[]"; parseColorIds treats "" as empty, so an empty set
     * round-trips.
     */
    public static String colorIdsToJson(SparseArray<Integer> colorIds){
        if(colorIds == null){
            return "";
        }
        if(colorIds.size() == 0){
            return "";
        }
        JSONArray array = new JSONArray();
        for (int i = 0; i < colorIds.size(); i++) {
            JSONObject object = new JSONObject();
            object.put("", colorIds.valueAt(i));
            array.add(object);
        }
        return array.toString();
    }

    /**
     * Unlike parseColorIds, this keeps the original order and any duplicates.
     */
    public static List<Integer> parseIntList(String gateJson){
        List<Integer> result = new ArrayList<>();
        if(TextUtils.isEmpty(gateJson)){
            return  result;
        }
        JSONArray array = JSON.parseArray(gateJson);
        for (int i = 0; i < array.size(); i++) {
            int index = array.getJSONObject(i).getIntValue("");
            result.add(index);
        }
        return result;
    }

    public static String intListToJson(List<Integer> colorIds){
        if(colorIds == null){
            return "";
        }
        if(colorIds.size() == 0){
            return "";
        }
        JSONArray array = new JSONArray();
        for (int i = 0; i < colorIds.size(); i++) {
            JSONObject object = new JSONObject();
            object.put("", colorIds.get(i));
            array.add(object);
        }
        return array.toString();
    }

    /**
     * Null entries are skipped, so the output can hold fewer objects than the array has entries.
     * An array holding only nulls produces "[]" rather than "".
     */
    public static String colorsToJson( SparseArray<LampColor> gatewayInfo){
        if(gatewayInfo == null){
            return "";
        }
        if(gatewayInfo.size() == 0){
            return "";
        }
        JSONArray array = new JSONArray();
        for (int i = 0; i < gatewayInfo.size(); i++) {
            LampColor colorInfo = gatewayInfo.valueAt(i);
            JSONObject object = new JSONObject();
            if(colorInfo!= null){
                object.put("color_id", colorInfo.id);
                object.put("color_name",  colorInfo.name);
                object.put("color_values",  colorInfo.values);
                object.put("color_time",  colorInfo.time);
                array.add(object);
            }
        }
        return array.toJSONString();
    }

    /**
     * Each colour is keyed by color_id, so a missing id files it under 0 and a repeated id keeps
     * the last one. color_time is read as a long.
     */
    public static SparseArray<LampColor> parseColors(String gateJson){
        SparseArray<LampColor> result = new SparseArray<>();
        if(TextUtils.isEmpty(gateJson)){
            return  result;
        }
        JSONArray array = JSON.parseArray(gateJson);
        for (int i = 0; i < array.size(); i++) {
            JSONObject colorObj = array.getJSONObject(i);
            if(colorObj!= null){
                LampColor colorInfo = new LampColor();
                colorInfo.id = colorObj.getIntValue("color_id");
                colorInfo.name = colorObj.getString("color_name");
                colorInfo.values = colorObj.getIntValue("color_values");
                colorInfo.time = colorObj.getLongValue("color_time");
                result.put(colorInfo.id, colorInfo);
            }
        }
        return result;
    }


}
