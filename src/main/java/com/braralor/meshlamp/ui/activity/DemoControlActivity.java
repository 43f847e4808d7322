/*
 * Shows the live status of one lamp and sends four control commands to it. onCreate binds views
 * with ButterKnife, reads the target address and registers for online-status events. performed
 * hands those events to onOnlineStatusNotify, which takes each online entry for this address and,
 * on the UI thread, decodes its lum byte in parseLumValue into the warm-light, charge, LED-level
 * and battery indicators. Button clicks reach onClick through the generated binding, and onDestroy
 * unregisters the listener.
 */
package com.braralor.meshlamp.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telink.TelinkApplication;
import com.braralor.meshlamp.R;
import com.telink.util.Event;
import com.telink.util.EventListener;
import com.braralor.meshlamp.application.MeshLampApplication;

import java.util.List;

import com.tuya.smart.common.ga;
import com.tuya.smart.common.MeshLampManager;
import com.tuya.smart.common.gn;
import com.tuya.smart.common.LampCommandSender;

public class DemoControlActivity extends BaseActivity implements EventListener<String> {

    /**
     * From the mCurrMeshAddress extra, 0xFFFF when absent; compared against the address of each
     * status entry.
     */
    public int meshAddress;

    @Override
    public void performed(Event<String> event) {
        // Other event types are ignored; the cast to ga assumes this event type.
        if ("com.telink.bluetooth.light.EVENT_ONLINE_STATUS".equals(event.c())) {
            this.onOnlineStatusNotify((ga) event);
        }
    }

    /**
     * Each button id maps to one LampCommandSender call for this address; any other id does
     * nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnOnOff: //开关灯
                LampCommandSender.sendCommandD0(meshAddress);
                break;
            case R.id.btnWarmOnOff: //开关暖灯
                LampCommandSender.sendCommandC7(meshAddress);
                break;
            case R.id.btnLightUp:
                LampCommandSender.sendCommandDA(meshAddress);
                break;
            case R.id.btnLightDown:
                LampCommandSender.sendCommandDD(meshAddress);
                break;
            default:
                break;
        }

    }

    /**
     * Filled by DemoControlActivity_ViewBinding, so they are null until ButterKnife.bind runs in
     * onCreate and again after unbind.
     */
    public View v20;
    public View v40;
    public View v60;
    public View v80;
    public View v100;
    public View vLow;
    public View vMid;
    public View vHigh;
    public View viewWarmStatus;
    public TextView tvWarmStatus;
    public View viewChargeStatus;
    public TextView tvChargeStatus;
    public TextView tvCheckStatus;

    /**
     * Values decoded from the status byte by parseLumValue; being constant ints they can serve as
     * switch case labels.
     */
    public final int STATUS_OFF = 0;
    public final int STATUS_ON = 1;

    public final int LED_LEVEL_OFF = 0;
    public final int LED_LEVEL_LOW = 1;
    public final int LED_LEVEL_MID = 2;
    public final int LED_LEVEL_HIGH = 3;

    public final int CHARGE_STATUS_UNCHAGE = 0;
    public final int CHARGE_STATUS_CHARGING = 1;
    public final int CHARGE_STATUS_FINISH = 2;

    public final int BATTERY_LOW = 0;
    public final int BATTERY_20 = 1;
    public final int BATTERY_40 = 2;
    public final int BATTERY_60 = 3;
    public final int BATTERY_80 = 4;
    public final int BATTERY_100 = 5;
    public final int BATTERY_CHECKING = 6;


    /**
     * Clears every bar first so a lower reading after a higher one leaves no stale colour.
     * BATTERY_LOW, BATTERY_CHECKING and 7 match no case and leave all bars white; BATTERY_60 (3),
     * for example, turns v60 and v40 green and v20 red.
     */
    private void getBattery(int battery) {
        setBatteryOff();
        if (battery == BATTERY_CHECKING) {
            tvCheckStatus.setVisibility(View.VISIBLE);
        } else {
            tvCheckStatus.setVisibility(View.INVISIBLE);
        }
        // higher levels fall through to light every lower bar
        switch (battery) {
            case BATTERY_100:
                v100.setBackgroundColor(getResources().getColor(R.color.ios_green_color));
            case BATTERY_80:
                v80.setBackgroundColor(getResources().getColor(R.color.ios_green_color));
            case BATTERY_60:
                v60.setBackgroundColor(getResources().getColor(R.color.ios_green_color));
            case BATTERY_40:
                v40.setBackgroundColor(getResources().getColor(R.color.ios_green_color));
            case BATTERY_20:
                v20.setBackgroundColor(getResources().getColor(R.color.ios_red_color));
                break;
        }
    }

    private void setBatteryOff() {
        v20.setBackgroundColor(getResources().getColor(R.color.white));
        v40.setBackgroundColor(getResources().getColor(R.color.white));
        v60.setBackgroundColor(getResources().getColor(R.color.white));
        v80.setBackgroundColor(getResources().getColor(R.color.white));
        v100.setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * Lights at most one of three bars after clearing them; LED_LEVEL_OFF lights none.
     */
    private void getLedLevel(int level) {
        setLedStatusOff();
        switch (level) {
            case LED_LEVEL_LOW:
                vLow.setBackgroundColor(getResources().getColor(R.color.ios_green_color));
                break;
            case LED_LEVEL_MID:
                vMid.setBackgroundColor(getResources().getColor(R.color.ios_green_color));
                break;
            case LED_LEVEL_HIGH:
                vHigh.setBackgroundColor(getResources().getColor(R.color.ios_green_color));
                break;
        }
    }

    private void setLedStatusOff() {
        vLow.setBackgroundColor(getResources().getColor(R.color.white));
        vMid.setBackgroundColor(getResources().getColor(R.color.white));
        vHigh.setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * The status is two bits wide, so a value of 3 matches no case and the previous colour and
     * text remain.
     */
    private void getChargeStatus(int status) {
        switch (status) {
            case CHARGE_STATUS_UNCHAGE:
                viewChargeStatus.setBackgroundColor(getResources().getColor(R.color.ios_red_color));
                tvChargeStatus.setText("UNCHARGED");
                break;
            case CHARGE_STATUS_CHARGING:
                viewChargeStatus.setBackgroundColor(getResources().getColor(R.color.ios_green_color));
                tvChargeStatus.setText("CHARGING");
                break;
            case CHARGE_STATUS_FINISH:
                viewChargeStatus.setBackgroundColor(getResources().getColor(R.color.ios_green_color));
                tvChargeStatus.setText("FULL");
                break;
        }
    }

    /**
     * Any value other than STATUS_ON is shown as OFF.
     */
    private void getStatus(int status) {
        viewWarmStatus.setBackgroundColor(getResources().getColor(status == STATUS_ON ? R.color.ios_green_color : R.color.white));
        tvWarmStatus.setText(status == STATUS_ON ? "ON" : "OFF");
    }

    public StringBuffer sb;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo_control);
        // Fills the view fields and wires the buttons to onClick; it must run before any status
        // update touches the views.
        ButterKnife.bind(this);

        sb = new StringBuffer();

        // Registration below uses the same event name that performed filters on.
        meshAddress = getIntent().getIntExtra("mCurrMeshAddress", 0xFFFF);
        ((MeshLampApplication) getApplicationContext()).addEventListener("com.telink.bluetooth.light.EVENT_ONLINE_STATUS", this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removal is skipped when application is null.
        TelinkApplication mTelinkApplication = MeshLampManager.application;
        if (mTelinkApplication != null) {
            mTelinkApplication.removeEventListener(this);
        }
    }

    /**
     * Bit layout of b: bit 0 warm status, bits 1–2 LED level, bits 3–4 charge status, bits 5–7
     * battery. For example 0x6B (0110 1011) decodes to ON, LED_LEVEL_LOW, CHARGING and BATTERY_60.
     */
    private void parseLumValue(int b) {
        getStatus((b) & 0x01);
        getChargeStatus((b >> 3) & 0x03);
        getLedLevel((b >> 1) & 0x03);
        getBattery((b >> 5) & 0x07);
    }

    private void onOnlineStatusNotify(ga event) {
        // Holding the activity's monitor walks notifications one at a time; the view work is
        // posted with runOnUiThread so it runs on the main thread whichever thread delivers the
        // event.
        synchronized (this) {
            List<gn.a> notifyList = (List<gn.a>) event.b();
            if (notifyList != null && notifyList.size() > 0) {
                for (gn.a notifyBean : notifyList) {
                    int meshAddress = notifyBean.a;
                    int lum = notifyBean.d;
                    int status = notifyBean.b;
                    if (status == 0) { //0:offline;
                        continue;
                    }
                    // The local meshAddress shadows the field, hence this.meshAddress; entries for
                    // other lamps are ignored.
                    if (meshAddress == this.meshAddress) {
                        runOnUiThread(() -> parseLumValue(lum));
                    }
                }
            }
        }
    }
}
