/*
 * Joins the first candidate word of each slot in a JSON dictation result and returns whatever text
 * was gathered before any parse error.
 */
package com.tuya.smart.common;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

/**
 * Reads the text out of a dictation result: {"ws":[{"cw":[{"w":"..."}]}, ...]}, the first
 * candidate word of each slot, in order.
 */
public class VoiceResultParser {

    public static String parseResult(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = JSON.parseObject(json).getJSONArray("ws");
            // When the ws array is missing, the loop does not run and the result is empty text.
            for (int i = 0; words != null && i < words.size(); i++) {
                JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
                if (candidates != null && !candidates.isEmpty()) {
                    JSONObject first = candidates.getJSONObject(0);
                    text.append(first.getString("w"));
                }
            }
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
        return text.toString();
    }
}
