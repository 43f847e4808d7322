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
    public static DayNightSchedule parseDayNightSchedule( String jsonText){

        DayNightSchedule schedule = new DayNightSchedule();
        if (TextUtils.isEmpty(jsonText)){
            return schedule;
        }
        JSONObject object = JSON.parseObject(jsonText);
        schedule.dayStartHours = object.getIntValue("dayStartHours");
        schedule.dayStartMinute = object.getIntValue("dayStartMinute");
        schedule.dayDurTime = object.getIntValue("dayDurTime");
        schedule.nightStartHours = object.getIntValue("nightStartHours");
        schedule.nightStartMinute = object.getIntValue("nightStartMinute");
        schedule.nightDurTime = object.getIntValue("nightDurTime");
        schedule.dayOpen = object.getBoolean("DayisOpen");
        schedule.nightOpen = object.getBoolean("nightisOpen");

        return schedule;

    }


    public static JSONObject dayNightScheduleToJson(DayNightSchedule schedule){

        JSONObject object = new JSONObject();
        if (schedule ==null){
            return object;

        }

        object.put("dayStartHours",schedule.dayStartHours);
        object.put("dayStartMinute",schedule.dayStartMinute);
        object.put("dayDurTime",schedule.dayDurTime);
        object.put("nightStartHours",schedule.nightStartHours);
        object.put("nightStartMinute",schedule.nightStartMinute);
        object.put("nightDurTime",schedule.nightDurTime);
        object.put("DayisOpen",schedule.dayOpen);
        object.put("nightisOpen",schedule.nightOpen);



        return object;

    }

    public static JSONArray timersToJson(SparseArray<MeshTimer> timers){

        if(timers ==null){
            return new JSONArray();
        }
        if(timers.size() ==0){

            return new JSONArray();
        }
        JSONArray array = new JSONArray();
        for (int i = 0; i < timers.size(); i++) {
            MeshTimer timer = timers.valueAt(i);
            JSONObject object = new JSONObject();
            object.put("", timer.index );
            object.put("hour", timer.hour);
            object.put("Min", timer.minute);
            object.put("status", timer.enabled);
            object.put("", timer.repeat);
            object.put("desc", timer.description);
            object.put("mode", timer.mode);
            object.put("", timer.extra);
            object.put("", timer.month);
            object.put("day", timer.day);
            array.add(object);
        }

        return array;
    }

    public static SparseArray<MeshTimer> parseTimers(String timerJson){
        SparseArray<MeshTimer> timers = new SparseArray<>();
        if(TextUtils.isEmpty(timerJson)){
            return timers;
        }
        JSONArray array = JSON.parseArray(timerJson);
        for (int i = 0; i < array.size(); i++) {
            MeshTimer timer = new MeshTimer();
            timer.hour = -1;
            timer.minute = -1;
            JSONObject object = array.getJSONObject(i);
            timer.index =  object.getIntValue("");
            timer.hour = object. getIntValue("hour");
            timer.minute = object. getIntValue("Min");
            timer.enabled = object.getBoolean("status");
            timer.repeat = object.getIntValue("");
            timer.description =  object.getString("desc");
            if (timer.repeat == 0 ){
                timer.month = object.getIntValue("");
                timer.day = object. getIntValue("day");
                if(timer.hour !=  Calendar.getInstance().get(Calendar.MONTH) +1){
                    timer.enabled =  false;
                }else{
                    if (timer.day !=  Calendar.getInstance().get(Calendar.DAY_OF_MONTH)){
                        timer.enabled =  false;
                    }
                }
            }
            timer.timeSeconds =timer.hour* 12 * 3600 + timer.minute*60;
            timer.mode = object. getIntValue("mode");
            timers.put(timer.index, timer);
        }
        return timers;
    }

    public static JSONArray timersToJsonCompact(SparseArray<MeshTimer> timers){

        if(timers ==null){
            return new JSONArray();
        }
        if(timers.size() ==0){

            return new JSONArray();
        }
        JSONArray array = new JSONArray();
        for (int i = 0; i < timers.size(); i++) {
            MeshTimer timer = timers.valueAt(i);
            JSONObject object = new JSONObject();
            object.put("", timer.index );
            object.put("", timer.hour);
            object.put("", timer.minute);
            object.put("", timer.enabled);
            object.put("", timer.repeat);
            object.put("", timer.mode);
            object.put("", timer.extra);
            object.put("", timer.month);
            object.put("", timer.day);
            array.add(object);
        }

        return array;
    }

    public static SparseArray<MeshTimer> parseLampTimers(String timerJson){
        Log.i("MeshLampData", "");
        SparseArray<MeshTimer> timers = new SparseArray<>();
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
            MeshTimer timer = new MeshTimer();
            timer.hour = -1;
            timer.minute = -1;
            JSONObject object = array.getJSONObject(i);
            timer.index =  object.getIntValue("");
            timer.hour = object. getIntValue("");
            timer.minute = object. getIntValue("");
            timer.enabled = object.getBoolean("");
            timer.repeat = object.getIntValue("");
            timer.mode = object. getIntValue("");
            timer.month = object.getIntValue("");
            timer.day = object. getIntValue("");
            timer.timeSeconds =timer.hour* 12 * 3600 + timer.minute*60;
            timer.extra = object. getIntValue("");
            timers.put(timer.index, timer);
        }
        return timers;
    }

    public static SparseArray<MeshTimer> parseTimersCompact(String timerJson){
        SparseArray<MeshTimer> timers = new SparseArray<>();
        if(TextUtils.isEmpty(timerJson)){
            return timers;
        }
        if(!timerJson.contains("[{")){
            return timers;
        }
        JSONArray array = JSON.parseArray(timerJson);
        for (int i = 0; i < array.size(); i++) {
            MeshTimer timer = new MeshTimer();
            JSONObject object = array.getJSONObject(i);
            timer.index =  object.getIntValue("");
            timer.hour = object. getIntValue("hour");
            timer.minute = object. getIntValue("Min");
            timer.enabled = object.getBoolean("status");
            timer.repeat = object.getIntValue("");
            timer.mode = object. getIntValue("mode");
            timer.timeSeconds =timer.hour* 12 * 3600 + timer.minute*60;
            timer.extra = object. getIntValue("");
            timers.put(timer.index, timer);
        }
        return timers;
    }

    public static Map<String, GatewayInfo> parseGatewayMap(String gateJson){
        Map<String, GatewayInfo> map = new HashMap<>();
        if(TextUtils.isEmpty(gateJson)){
            return  map;
        }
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
             map.put(info.netId, info);
        }
        return map;
    }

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
