/*
 * Builds byte payloads for lamp mesh commands and hands each one to the TelinkLightService
 * singleton, which sends it without waiting for a reply. Most helpers go through sendCommand,
 * which drops the command when there is no service instance or it is not logged in. sendCommandC7
 * calls the service directly and checks only that an instance exists. Opcodes come either from the
 * Opcode enum or from literal bytes such as 0xd0, 0xe3 and 0xe4.
 */
package com.tuya.smart.common;

import com.telink.bluetooth.light.Opcode;
import com.braralor.meshlamp.service.TelinkLightService;

import java.util.Calendar;
import java.util.HashMap;

public class LampCommandSender {

    static  HashMap<String, Object> cache = new HashMap<>();

    /**
     * Instance() is fetched again for each check and for the send. The command is dropped without
     * error when there is no instance or no login, so a caller cannot tell whether anything went
     * out.
     */
    public static  void sendCommand(int address, byte cmd, byte[] data){

        if (TelinkLightService.Instance() != null) {
            if(TelinkLightService.Instance().isLogin()){
                TelinkLightService.Instance().sendCommandNoResponse(cmd, address, data);
            }
        }
    }

    /**
     * Opcode 0xe3 is sent with a null payload rather than an empty array, under the same null and
     * login checks as sendCommand.
     */
    public static  void sendNoPayloadCommand(int address){

        if (TelinkLightService.Instance() != null) {
            if(TelinkLightService.Instance().isLogin()){
                TelinkLightService.Instance().sendCommandNoResponse((byte)0xe3, address, null);
            }
        }
    }

    public static void sendCommandDirect(int address, byte cmd, byte[] data){
        if (TelinkLightService.Instance() != null) {
            if(TelinkLightService.Instance().isLogin()){
                TelinkLightService.Instance().sendCommandNoResponse(cmd, address, data);
            }
        }
    }

    public static  void sendCommandWithFlag(int address, byte cmd, byte[] data, boolean singe){
            sendCommand(address, cmd, data);
    }

    /**
     * Builds a nine-byte payload: a leading 0x09, then red, green and blue each cast to a byte,
     * three zero bytes, then 0x01 and 0x07. A component above 255 keeps only its low 8 bits.
     * Example: red 255, green 128, blue 0 gives 09 FF 80 00 00 00 00 01 07.
     */
    public static void sendColorCommand(int address, byte cmd,  ColorConverter.ColorComponents components){
        byte[] data = new byte[]{ 0x09, (byte) components.getRed(), (byte) components.getGreen(), (byte) components.getBlue(), 0x0, 0x0, 0x0, 0x01,0x07};

        sendCommand(address, cmd, data);
    }




    public static void sendCommandFF( int address) {
        sendCommand(address, Opcode.BLE_GATT_OP_CTRL_FF.getValue(), new byte[]{});
    }

    public static void syncTime( ) {
          Calendar calendar = Calendar.getInstance();
        // Seven bytes: the year little-endian in two bytes, the month shifted from Calendar's
        // zero-based value to 1-12 (January 0 becomes 1), then day of month, 24-hour hour, minute
        // and second, all in local time.
        sendCommand(0xffff, (byte)0xe4, new byte[]{
                (byte) ((calendar.get(Calendar.YEAR) >> 0) & 0xFF),
                (byte) ((calendar.get(Calendar.YEAR) >> 8) & 0xFF),
                (byte) (calendar.get(Calendar.MONTH) + 1), (byte) calendar.get(Calendar.DATE),
                (byte) calendar.get(Calendar.HOUR_OF_DAY), (byte) calendar.get(Calendar.MINUTE),
                (byte) calendar.get(Calendar.SECOND)
        });
    }

    public static void sendPowerState(int address, boolean powerOn) {
        // The first byte carries the power flag as 1 or 0, followed by two zero bytes. This is the
        // same three-zero payload that VoiceDealer sends with 0xd0.
        byte[] data = new byte[]{(byte) (powerOn ? 0x01 : 0x00), 0x00, 0x00};
        LampCommandSender.sendCommand(address,(byte) 0xd0, data );
    }

    public static void sendCommandDA( int address) {
        sendCommand(address, Opcode.BLE_GATT_OP_CTRL_DA.getValue(), new byte[]{});
    }



    /**
     * Only the low 8 bits of the limit fit in the single parameter byte. Example: limit 50 sends
     * one byte 0x32, limit 300 sends 0x2C, and limit 3 sends an empty payload.
     */
    public static void sendCommandD2( int address, int limit) {
        // Limits of 3 or less are sent without a parameter
        if( limit > 3){
            sendCommand(address, Opcode.BLE_GATT_OP_CTRL_D2.getValue(), new byte[]{(byte)limit});
        }else {
            sendCommand(address, Opcode.BLE_GATT_OP_CTRL_D2.getValue(), new byte[]{});
        }
    }

    // D7 adds the lamps at address to the group index (0x01) or takes them out of dst (0x00).
    public static void sendCommandD7Indexed( int address, int index) {
        // The index follows the 0x01 flag as two bytes, low byte first. Example: index 0x8003
        // gives payload 01 03 80.
        byte[] data = new byte[]{0x01, (byte) (index & 0xFF), (byte) (index >> 8 & 0xFF)};

        LampCommandSender.sendCommand(address,Opcode.BLE_GATT_OP_CTRL_D7.getValue(), data );
           }

    /**
     * Uses the same three-byte layout as sendCommandD7Indexed but starts with 0x00. Example: dst
     * 0x8001 gives 00 01 80.
     */
    public static void sendCommandD7Padded( int address, int dst) {
        byte[] data = new byte[]{0x00, (byte) (dst & 0xFF), (byte) (dst >> 8 & 0xFF)};

        LampCommandSender.sendCommand(address,Opcode.BLE_GATT_OP_CTRL_D7.getValue(), data );
    }

    public static void sendCommandD7( int address) {
        LampCommandSender.sendCommand(address,Opcode.BLE_GATT_OP_CTRL_D7.getValue(), new byte[]{} );
    }

    public static void sendCommandE5( int address, int direction) {
        // Eight bytes: 1, then the direction cast to a byte (only its low 8 bits survive), then
        // six zero bytes.
        LampCommandSender.sendCommand(address,Opcode.BLE_GATT_OP_CTRL_E5.getValue(), new byte[]{1,(byte)  direction,0,0,0,0,0,0} );

    }

    public static void sendCommandD0( int address) {
        LampCommandSender.sendCommand(address,Opcode.BLE_GATT_OP_CTRL_D0.getValue(), new byte[]{});
    }

    /**
     * Unlike sendCommand, this skips the isLogin check, so the command reaches the service
     * whenever an instance exists.
     */
    public static void sendCommandC7( int address){
        if (TelinkLightService.Instance() != null) {
            TelinkLightService.Instance().sendCommandNoResponse((byte) 0xc7, address, new byte[]{});
        }
    }

    public static void sendCommandEA( int address) {
        LampCommandSender.sendCommand(address,Opcode.BLE_GATT_OP_CTRL_EA.getValue(), new byte[]{});
    }

    public static void sendCommandDD( int address) {
        LampCommandSender.sendCommand(address,Opcode.BLE_GATT_OP_CTRL_DD.getValue(), new byte[]{});
    }

    /**
     * The caller's array is passed through unchanged as the payload, with no length or null check
     * here.
     */
    public static void sendCommandE2( int address, byte[] param) {
        LampCommandSender.sendCommand(address,Opcode.BLE_GATT_OP_CTRL_E2.getValue(), param);
    }

}
