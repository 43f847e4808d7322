/*
 * Turns one speech recognition result into at most one lamp command. VoiceResultParser extracts
 * text, which is tested against keywords in a fixed order. Early branches send an 0xd0 or 0xe2
 * command to address 0 and return. Otherwise a target is taken from the keyword map or set to
 * 0xffff, an opcode and payload are chosen, and a numeric level may supply an 0xd2 command when
 * none was chosen. The command is sent only if both address and opcode end up non-zero.
 * handleResult is synchronized because resultCode and payload are static fields that every call
 * overwrites.
 */
package com.tuya.smart.common;

import android.util.Log;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.cloud.RecognizerResult;

import java.util.Map;
import java.util.regex.Pattern;

public class VoiceDealer {
    /**
     * Zero means no opcode has been chosen; the final check relies on this to decide whether to
     * send.
     */
    private static  byte resultCode;
    private static byte[] payload;
    private static int defaultLimit = 50;
    /**
     * Maps spoken keywords to mesh addresses. When several keywords match, the map's iteration
     * order decides which one wins.
     */
    private static Map<String, Integer> keywordAddresses;

    /**
     * A null argument is ignored and the previous map is kept. The caller's map is stored by
     * reference, not copied.
     */
    public static void setKeywordAddresses(Map<String, Integer> keywordAddresses) {
        if(keywordAddresses != null){
            VoiceDealer.keywordAddresses = keywordAddresses;
        }
    }

    public static synchronized void handleResult(RecognizerResult result){
        String final_response = VoiceResultParser.parseResult(result.getResultString());
        int meshAddress;
        if (final_response.contains("")){
            return;
        }
        // The raw result string is parsed as JSON only for this lookup; a JSONException is printed
        // and handling continues.
        try {
            JSONObject object = JSONObject.parseObject(result.getResultString());
            object.getString("");
        }catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("VoiceDeal","onResult=="+final_response);
        // Clears the previous call's opcode and payload so that a stale command cannot be sent for
        // this result.
        payload = null;
        resultCode = 0;
        // Each branch in this chain that matches sends through sendCommandWithFlag to address 0
        // and returns, skipping the address lookup below.
        if (final_response.contains("")) {
            if (final_response.contains("") || final_response.contains("")) {
                resultCode = (byte) 0xd0;
                payload = new byte[]{};
                LampCommandSender.sendCommandWithFlag(0,(byte) resultCode, payload, false);
                return;
            } else if (final_response.contains("")) {
                resultCode = (byte) 0xd0;
                payload = new byte[]{0, 0, 0};
                LampCommandSender.sendCommandWithFlag(0,(byte) resultCode, payload, false);
                return;
            }
        } else if (final_response.contains("")) {
            if (final_response.contains("") || final_response.contains("")) {
                resultCode = (byte) 0xe2;
                payload = new byte[]{};
                LampCommandSender.sendCommandWithFlag(0,(byte) resultCode, payload, false);
                return;
            }
        } else if (final_response.contains("")) {
            if (final_response.contains("") || final_response.contains("")) {
                resultCode = (byte) 0xd0;
                payload = new byte[]{0, 0, 0};
                LampCommandSender.sendCommandWithFlag(0,(byte) resultCode, payload, false);
                return;
            }
        } else if (final_response.contains("")) {
            if (final_response.contains("") || final_response.contains("")) {
                resultCode = (byte) 0xe2;
                payload = new byte[]{};
                LampCommandSender.sendCommandWithFlag(0,(byte) resultCode, payload, false);
                return;
            }
        } else if (final_response.contains("")) {
            if (final_response.contains("") || final_response.contains("")) {
                resultCode = (byte) 0xd0;
                payload = new byte[]{0, 0, 0};
                LampCommandSender.sendCommandWithFlag(0,(byte) resultCode, payload, false);
                return;
            }
        } else {
            if (final_response.contains("") || final_response.contains("")) {
                resultCode = (byte) 0xd0;
                payload = new byte[]{};
                LampCommandSender.sendCommandWithFlag(0,(byte) resultCode, payload, false);
                return;
            }
        }
        // The first keyword found in the result selects the target mesh address
        int address = 0;
        if(keywordAddresses != null){
            for (Map.Entry<String, Integer> entry : keywordAddresses.entrySet()) {
                if (final_response.contains(entry.getKey())){
                    address = entry.getValue();
                    break;
                }
            }
        }
        meshAddress = address;
        // With no keyword match, some words widen the target to 0xffff and others send an 0xd0
        // command to 0xffff at once. If none of them match, meshAddress stays 0 and the final
        // check drops the command.
        if(meshAddress == 0){
            if( final_response.contains("") || final_response.contains("") ){
                meshAddress = 0xffff;
            }else if( final_response.contains("") ){
                resultCode = (byte) 0xd0;
                payload = new byte[]{};
                LampCommandSender.sendCommandWithFlag(0xffff,(byte) resultCode, payload, false);
                return;
            }else if( final_response.contains("")  ){
                resultCode = (byte) 0xd0;
                payload = new byte[]{(byte) 0x00, (byte) 0x00, (byte) 0x00};
                LampCommandSender.sendCommandWithFlag(0xffff, (byte)resultCode, payload, false);
                return;
            }else if( final_response.contains("") || final_response.contains("")
                    || final_response.contains("") || final_response.contains("") ){
                meshAddress = 0xffff;
            }
        }
        Log.i("VoiceDeal", "meshAddress"+meshAddress);

        // The first matching test decides the command: 0xd0 with an empty or a three-zero payload,
        // or 0xe2 with an empty payload. When nothing matches, resultCode stays 0 and payload
        // stays null.
        if (final_response.contains("") || final_response.contains("")) {
            resultCode = (byte) 0xd0;
            payload = new byte[]{};
        } else if (final_response.contains("") && final_response.contains("")) {
            resultCode = (byte) 0xd0;
            payload = new byte[]{};
        } else if (final_response.contains("") && final_response.contains("")) {
            resultCode = (byte) 0xd0;
            payload = new byte[]{(byte) 0x00, (byte) 0x00, (byte) 0x00};
        } else if (final_response.contains("") && final_response.contains("")) {
            resultCode = (byte) 0xd0;
            payload = new byte[]{(byte) 0x00, (byte) 0x00, (byte) 0x00};
        } else if (final_response.contains("")) {
            resultCode = (byte) 0xe2;
            payload = new byte[]{};
        } else if (final_response.contains("")) {
            resultCode = (byte) 0xe2;
            payload = new byte[]{};
        } else if (final_response.contains("")) {
            resultCode = (byte) 0xe2;
            payload = new byte[]{};
        } else if (final_response.contains("") || final_response.contains("") || final_response.contains("")) {
            resultCode = (byte) 0xe2;
            payload = new byte[]{};
        } else if (final_response.contains("") || final_response.contains("")) {
            resultCode = (byte) 0xe2;
            payload = new byte[]{};
        } else if (final_response.contains("")) {
            resultCode = (byte) 0xe2;
            payload = new byte[]{};
        } else if (final_response.contains("")) {
            resultCode = (byte) 0xe2;
            payload = new byte[]{};
        } else if (final_response.contains("")) {
            resultCode = (byte) 0xe2;
            payload = new byte[]{};
        }
        // The level parse runs only when the chain above chose nothing.
        if (resultCode == 0 || payload == null) {
            if (final_response.contains("")) {
                String[] num = final_response.split("");
                if (num.length > 1) {
                    if (num[1].contains("")) {
                        resultCode = (byte)0xd2;
                        payload = new byte[]{(byte) 100};
                    } else {
                        // Every non-digit is stripped, so a piece reading "35%" leaves "35". A
                        // piece with no digits makes parseInt throw, which resets resultCode to 0.
                        String limit = Pattern.compile("[^0-9]").matcher(num[1]).replaceAll("").trim();
                        Log.i("", "num" + limit);
                        resultCode = (byte)0xd2;
                        try{
                           int  pVal = Integer.parseInt(limit);
                        // Only levels 1 to 100 are kept, as a one-byte payload; 0 or 150 clear
                        // resultCode so nothing is sent.
                        if (pVal<=0 || pVal > 100){
                            resultCode = 0 ;
                        }else{
                            payload = new byte[]{(byte) pVal};
                        }
                        }catch (Exception e){
                           resultCode = 0 ;
                        }
                    }
                }
            }
        }

        // Nothing recognised, or a level outside 1-100, sends nothing.
        if(meshAddress == 0 || resultCode == 0){
            return;
        }
        // Unlike sendCommandD2, this sends a level of 3 or less as one byte, for example 2 gives
        // payload 02. It still passes sendCommand's null and login checks.
        LampCommandSender.sendCommand(meshAddress, resultCode, payload);
    }
}
