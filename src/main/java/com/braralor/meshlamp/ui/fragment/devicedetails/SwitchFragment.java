/*
 * Shows one mesh switch or socket, chosen by intent extras, and lets the user toggle it, open its
 * timing page or set a one-shot delay. A delay picked in the popup becomes an ik entry holding the
 * due month, day and time. That entry is sent to the device as an 0xE5 command and saved with the
 * device's other timers. getTimeMillis turns the stored entry back into milliseconds remaining,
 * which drives both the countdown text in mHandler and the checks that cancel the delay.
 * Online-status events update mIsOn and the icon, and a real state change also cancels a pending
 * delay.
 */
package com.braralor.meshlamp.ui.fragment.devicedetails;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telink.bluetooth.light.ConnectionStatus;
import com.telink.util.Event;
import com.telink.util.EventListener;
import com.tuya.smart.common.ga;
import com.tuya.smart.common.gn;
import com.tuya.smart.common.ik;
import com.tuya.smart.common.MeshLampManager;
import com.tuya.smart.common.MeshDevice;
import com.tuya.smart.common.jj;
import com.tuya.smart.common.jm;
import com.tuya.smart.common.MeshLampDataParser;
import com.tuya.smart.common.LampCommandSender;
import com.braralor.meshlamp.R;
import com.braralor.meshlamp.ui.activity.InfoChangeActivity;
import com.braralor.meshlamp.ui.activity.MoreActivity;
import com.braralor.meshlamp.ui.fragment.BaseFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Device page for a mesh switch or socket: toggles it, opens timing settings and runs one delay
 * timer. That timer is kept in device.timers under DELAY_ID, and a live countdown is shown while it is
 * pending.
 */
public class SwitchFragment extends BaseFragment implements EventListener<String> {

    /**
     * Key under which the single delay entry lives in device.timers; setDelayTime also sets the
     * timer's index to the same value, 1.
     */
    private static final int DELAY_ID = 1;

    private LinearLayout mLlBackView;
    private ImageView mMainSwitch;
    private TextView mTvSwitch;
    private LinearLayout mLlSwitch;
    private LinearLayout mLlTiming;
    private LinearLayout mLlDelay;
    /**
     * Read from the "mCurrMeshAddress" extra, defaulting to 0; every command, lampMap lookup and
     * timer save on this page uses it.
     */
    private int mMeshAddress;
    private ImageView mImgChangeDeviceInfo;

    //设备状态
    private boolean mIsOn = false;
    //当前Fragement是切换还是插座
    private boolean mIsSwitch = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_switch, container,false);
        // Extras are read before initView because initView uses mIsOn and mIsSwitch to draw the
        // first icon and label, and uses mMeshAddress to look up a pending delay.
        getData();
        // Only online-status events are registered; performed routes them to onOnlineStatusNotify,
        // and onDestroy removes the listener again.
        MeshLampManager.application.addEventListener("com.telink.bluetooth.light.EVENT_ONLINE_STATUS",this);
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MeshLampManager.application.removeEventListener(this);
        // The countdown stops with the page; a new page resumes it from the stored delay.
        mHandler.removeMessages(0);
    }

    private void initView(View view) {
        mLlBackView = view.findViewById(R.id.ll_back_view);
        mMainSwitch = view.findViewById(R.id.img_main_switch);
        mTvSwitch = view.findViewById(R.id.tv_switch);

        mLlSwitch = view.findViewById(R.id.ll_switch);
        mLlTiming = view.findViewById(R.id.ll_timing);
        mLlDelay = view.findViewById(R.id.ll_delay);
        mImgChangeDeviceInfo = view.findViewById(R.id.img_device_info_change);

        mLlBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        mImgChangeDeviceInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),InfoChangeActivity.class);
                intent.putExtra("mCurrMeshAddress",mMeshAddress);
                intent.putExtra("page_type",2);
                startActivity(intent);
            }
        });
        // Same icon and text choice as the runnable in onOnlineStatusNotify, so the first frame
        // matches the state taken from the extras.
        if(mIsSwitch){
            mMainSwitch.setImageResource(mIsOn ? R.drawable.img_switch_on : R.drawable.img_switch_off);
            mTvSwitch.setText(getString(mIsOn ? R.string.switch_is_on : R.string.switch_is_off));
        }else {
            mMainSwitch.setImageResource(mIsOn ? R.drawable.img_socket_on : R.drawable.img_socket_off);
            mTvSwitch.setText(getString(mIsOn ? R.string.socket_is_on : R.string.socket_is_off));
        }

        mMainSwitch.setOnClickListener(switchClickListener);
        mLlSwitch.setOnClickListener(switchClickListener);
        mLlTiming.setOnClickListener(timingClickListener);
        mLlDelay.setOnClickListener(delayClickListener);

        // A saved delay that is still in the future restarts the countdown at once; message 0 is
        // the only message mHandler sends or removes.
        if(getTimeMillis() > 0){
            mHandler.sendEmptyMessageDelayed(0,0);
        }
    }

    public void getData() {
        mMeshAddress = getActivity().getIntent().getIntExtra("mCurrMeshAddress",0);
        // A connect_status of 1, or a missing extra, counts as on; any other value counts as off.
        mIsOn = getActivity().getIntent().getIntExtra("connect_status", 1) == 1;
        mIsSwitch = getActivity().getIntent().getBooleanExtra("is_switch",true);
    }

    private View.OnClickListener switchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Sends the opposite of the current state; mIsOn is not changed here, only by the next
            // online-status event that reports the new state.
            LampCommandSender.sendPowerState(mMeshAddress,!mIsOn);
            // After 300 ms, any delay is cleared on the device with sendCommandE5(…, 1), the
            // countdown stops, and the entry is dropped from device.timers and re-saved, so a
            // manual toggle overrides a pending delay.
            MeshLampManager.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LampCommandSender.sendCommandE5(mMeshAddress, 1);
                    mHandler.removeMessages(0);
                    MeshDevice device = MeshLampManager.lampMap.get(mMeshAddress);
                    device.timers.remove(DELAY_ID);
                    MeshLampManager.deviceStore().saveTimers(MeshLampDataParser.timersToJsonCompact(device.timers).toString(),Integer.toString(device.meshAddress));
                }
            },300);
        }
    };

    private View.OnClickListener timingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(),MoreActivity.class);
            intent.putExtra("page_type", MoreActivity.PAGE_CONTROL_ALARM);
            intent.putExtra("mCurrMeshAddress",mMeshAddress);
            intent.putExtra(jj.e,true);
            startActivity(intent);
        }
    };

    private View.OnClickListener delayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            popWindow(v);
        }
    };

    private void popWindow(View v) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.window_set_delay_layout,null);
        PopupWindow popupWindow = new PopupWindow(view,jm.getScreenWidth(getActivity()), jm.getScreenHeight(getActivity()) / 2);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.add_new_network_custom_dialog));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.MyPopupWindow_anim_style);

        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvDone = view.findViewById(R.id.tv_done);
        NumberPicker numberPicker = view.findViewById(R.id.np_delay);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // Positions 0 to 6 map through getSecond to 1, 3, 10, 30, 60, 90 and 120 minutes; the
        // device_delay array supplies the labels and needs at least seven entries for this range.
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(6);
        numberPicker.setDisplayedValues(getResources().getStringArray(R.array.device_delay));
        numberPicker.setValue(0);
        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new timer replaces any earlier delay under DELAY_ID; the device must already
                // be in lampMap.
                MeshDevice device = MeshLampManager.lampMap.get(mMeshAddress);
                ik meshTimer = new ik();
                setDelayTime(meshTimer,numberPicker); //设置下发的延时时间
                saveDelay(meshTimer,device);//保存延时器
                // The first tick comes one second later and reads whatever saveDelay left stored,
                // so after a rolled-back save it counts down the earlier delay, or stops if there
                // is none.
                mHandler.sendEmptyMessageDelayed(0,1000);
                popupWindow.dismiss();
            }
        });

        // With a navigation bar, the popup is lifted by the bar's height so the buttons are not
        // drawn under it.
        if (jm.hasNavigationBar(getActivity())) {
            popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, jm.getNavigationBarHeight(getActivity()));
        } else {
            popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        }
    }
    /**
     * Stores the due moment as calendar fields rather than a duration. For example, at 23:58:30 on
     * the last day of a year with 3 minutes picked, the fields become month 1, day 1, 00:01:30; no
     * year is kept. The action g is 0 when the device is on and 1 when it is off, so the delay
     * reverses the state current at save time.
     */
    private void setDelayTime(ik meshTimer, NumberPicker numberPicker) {
        long setTimeInMillis = Calendar.getInstance().getTimeInMillis() + getSecond(numberPicker.getValue()) * 1000;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(setTimeInMillis);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        meshTimer.h = month;
        meshTimer.i = day;
        meshTimer.c = hour;
        meshTimer.d = minute;
        meshTimer.j = second;
        meshTimer.index = 1;
        meshTimer.e = 0;
        meshTimer.g = mIsOn ? 0 : 1;
        meshTimer.description = "";
        meshTimer.f = true;
    }

    public void saveDelay(ik meshTimer, MeshDevice device) {
        // Payload: 2 and 1, then 0x80 when on or 0x81 when off, then the due month, day, hour,
        // minute and second, then 0. Each field fits in a byte, since month is at most 12 and the
        // others at most 59.
        LampCommandSender.sendCommand(mMeshAddress,
                (byte) 0xE5,
                new byte[]{2, 1, (byte) (mIsOn ? 0x80 : 0x81), (byte) meshTimer.h, (byte) meshTimer.i, (byte) meshTimer.c, (byte) meshTimer.d, (byte) meshTimer.j, 0});
        // The previous entry, possibly null, is captured before put overwrites it, because the
        // rollback below restores it or removes the key.
        ik storedDelay = device.timers.get(DELAY_ID);
        device.timers.put(DELAY_ID,meshTimer);
        // A return of -1 from persisting rolls the in-memory entry back so device.timers matches what
        // was stored.
        if (MeshLampManager.deviceStore().saveTimers(MeshLampDataParser.timersToJsonCompact(device.timers).toString(),Integer.toString(device.meshAddress)) == -1){
            showToast(getString(R.string.fail));
            if (storedDelay != null) {
                device.timers.put(DELAY_ID, storedDelay);
            } else {
                device.timers.remove(DELAY_ID);
            }
        }else
            showToast(getString(R.string.success));
    }

    @Override
    public void performed(Event<String> event) {
        // Only the online-status type has a branch; any other event type is ignored.
        switch (event.c()){
            case "com.telink.bluetooth.light.EVENT_ONLINE_STATUS":
                onOnlineStatusNotify((ga)event);
                break;
        }
    }

    /**
     * Synchronized so overlapping notifications update mIsOn one at a time; view changes are
     * posted to mainHandler instead of being made here.
     */
    private synchronized void onOnlineStatusNotify(ga onlineStatusEvent) {
        List<gn.a> statuses = (List<gn.a>) onlineStatusEvent.b();
        // A null or empty status list changes nothing.
        if (statuses == null || statuses.size() <= 0) {
            return;
        }
        for (gn.a entry : statuses) {
            int deviceId = entry.a;
            int state = entry.b;
            ConnectionStatus connectionStatus = entry.e;
            MeshDevice meshDevice = MeshLampManager.lampMap.get(deviceId);
            // Entries for other mesh addresses are skipped, and only the page's own device is
            // handled.
            if(mMeshAddress!=deviceId){
                continue;
            }
            // Only a non-zero state applies the reported connection status; entries with state 0
            // leave the device and the view as they are.
            if (state != 0) {
                meshDevice.status = connectionStatus;
                if (MeshLampManager.lampMap.get(deviceId) == null) {
                    continue;
                }
                MeshLampManager.lampMap.get(deviceId).status = connectionStatus;
                if(MeshLampManager.lampMap.get(deviceId) != null){
                    meshDevice.name = MeshLampManager.lampMap.get(deviceId).name;
                    meshDevice.productUuid = MeshLampManager.lampMap.get(deviceId).productUuid;
                    meshDevice.g = MeshLampManager.lampMap.get(deviceId).g;
                }
                boolean isOn = connectionStatus == ConnectionStatus.ON;
                // Returning, rather than continuing, ends the whole loop when the state is
                // unchanged, so a repeated report neither cancels the delay nor redraws the view.
                if (mIsOn == isOn) {
                    return;
                }
                mIsOn = isOn;
                // Any real state change while a delay is pending cancels it the same way a manual
                // toggle does: E5 with 1 to the device, countdown stopped, entry removed and
                // saved.
                if(getTimeMillis() > 0){
                    LampCommandSender.sendCommandE5(mMeshAddress, 1);
                    mHandler.removeMessages(0);
                    meshDevice.timers.remove(DELAY_ID);
                    MeshLampManager.deviceStore().saveTimers(MeshLampDataParser.timersToJsonCompact(meshDevice.timers).toString(),Integer.toString(meshDevice.meshAddress));
                }
                MeshLampManager.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(mIsSwitch) {
                            mMainSwitch.setImageResource(mIsOn ? R.drawable.img_switch_on : R.drawable.img_switch_off);
                            mTvSwitch.setText(getString(mIsOn ? R.string.switch_is_on : R.string.switch_is_off));
                        }else {
                            mMainSwitch.setImageResource(mIsOn ? R.drawable.img_socket_on : R.drawable.img_socket_off);
                            mTvSwitch.setText(getString(mIsOn ? R.string.socket_is_on : R.string.socket_is_off));
                        }
                    }
                });
            } else {
                MeshLampManager.lampMap.get(deviceId);
            }
        }
    }

    /**
     * Rebuilds the due time from the stored month, day and time with the current year, parses it
     * in the default time zone and subtracts now. For example, due 14:05:00 at 14:03:30 gives
     * 90000 ms. No entry or a parse error gives 0, and a past time gives a negative value; callers
     * treat only values above 0 as pending. The device must be present in lampMap.
     */
    private long getTimeMillis(){
        MeshDevice device = MeshLampManager.lampMap.get(mMeshAddress);
        if(device.timers.get(DELAY_ID) == null) return 0;
        int hour = device.timers.get(DELAY_ID).c;
        int minute = device.timers.get(DELAY_ID).d;
        int second = device.timers.get(DELAY_ID).j;
        int month = device.timers.get(DELAY_ID).h;
        int day = device.timers.get(DELAY_ID).i;
        int year = Calendar.getInstance().get(Calendar.YEAR);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long formatGapTime = 0;
        try {
            Date deadDate = sdf.parse(String.format("%d-%d-%d %d:%d:%d",year,month,day,hour,minute,second));
            long resultDead = deadDate.getTime();
            long curTime  = Calendar.getInstance().getTimeInMillis();
            formatGapTime = resultDead - curTime;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formatGapTime;
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(getTimeMillis() > 0) {
                if(mIsSwitch){
                    // The wording follows mIsOn: an on device is said to turn off after the delay
                    // and an off one to turn on, matching the g value chosen in setDelayTime.
                    mTvSwitch.setText(mIsOn ? "开关将在" + getDelayTime() + "后关闭" : "开关将在" + getDelayTime() + "后开启");
                }else {
                    mTvSwitch.setText(mIsOn ? "插座将在" + getDelayTime() + "后关闭" : "插座将在" + getDelayTime() + "后开启");
                }
                mHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    /**
     * Splits the remaining time with strict comparisons. Example: 5,430,000 ms gives 1 hour, then
     * 1,830,000 ms gives 30 minutes, so the result is hours and minutes only. 90,500 ms gives 1
     * minute 30 seconds. Exactly 60,000 ms is not above one minute, so it shows as 60 seconds;
     * 1000 ms or less shows 0 seconds.
     */
    public String getDelayTime(){
        int hourTime = 0;
        int minuteTime = 0;
        int secondTime = 0;
        long timeMillis = getTimeMillis();
        if(timeMillis > 60*60*1000){
            hourTime = (int) (timeMillis / (60 * 60 * 1000));
            timeMillis = timeMillis % (60 * 60 * 1000);
        }
        if(timeMillis >60*1000){
            minuteTime = (int) (timeMillis / (60 * 1000));
            timeMillis = timeMillis % (60 * 1000);
        }
        if(timeMillis > 1000){
            secondTime = (int) (timeMillis / 1000);
        }
        if(hourTime != 0){
            return hourTime + "小时" + minuteTime + "分";
        }else if(minuteTime != 0){
            return minuteTime + "分" + secondTime + "秒";
        }else {
            return secondTime + "秒";
        }
    }
    
    /**
     * Seconds for each picker position; a position outside 0 to 6 returns 0, which makes the due
     * time equal to now.
     */
    private int getSecond(int position){
        switch (position){
            case 0://1分钟
                return 1*60;
            case 1://3分钟
                return 3*60;
            case 2://10分钟
                return 10*60;
            case 3://30分钟
                return 30*60;
            case 4://60分钟
                return 60*60;
            case 5://90分钟
                return 90*60;
            case 6://120分钟
                return 120*60;
        }
        return 0;
    }
}
