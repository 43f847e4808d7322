/*
 * Edits one mesh lamp's sunset and sunrise schedule (start time, duration in minutes, on/off) and
 * sends it to the lamp. The lamp's mesh address comes from the launching intent, and onResume
 * loads its schedule from MeshLampManager.lampMap into mDayNightBean. Each row click first sets
 * isDayStart or isDayDur, then opens a dialog whose Save writes into mDayNightBean; the "day"
 * widgets edit the sunset fields and the "night" widgets edit the sunrise fields. Save sends add
 * or delete commands with opcode 0xe5, then stores the schedule on the device and persists it as
 * JSON.
 */
package com.braralor.meshlamp.ui.fragment.morefunction;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.tuya.smart.common.DayNightSchedule;
import com.tuya.smart.common.MeshLampDataParser;
import com.tuya.smart.common.LampCommandSender;
import com.tuya.smart.common.MeshLampManager;
import com.tuya.smart.common.MeshDevice;
import com.tuya.smart.common.TimeFormatUtils;
import com.braralor.meshlamp.R;
import com.braralor.meshlamp.ui.fragment.BaseFragment;

/**
 * 日出日落
 */
public class DayNightFragment extends BaseFragment implements View.OnClickListener {

    private TextView mSave;
    private SwitchCompat mDaySwitch;
    private SwitchCompat mNightSwitch;
    private RelativeLayout mDayStartTime;
    private RelativeLayout mNightStartTime;
    private RelativeLayout mDayDurTime;
    private RelativeLayout mNightDurTime;
    private TextView mTvDayStartTime;
    private TextView mTvDayDurTime;
    private TextView mTvNightStartTime;
    private TextView mTvNightDurTime;
    /**
     * Pending hour and minute from the start-time dialog, seeded when the dialog opens and updated
     * as the picker moves; its Save copies them into the schedule.
     */
    int mHours;
    int mintus;
    /**
     * Hour, minute and duration use -1 for unset, and a duration of 0 is also treated as unset.
     * A lamp missing from lampMap keeps this fresh one.
     */
    DayNightSchedule mDayNightBean = new DayNightSchedule();
    /**
     * Taken from the "mCurrMeshAddress" intent extra, with 1 as the default; it is both the
     * lampMap key and the target of every command.
     */
    private int mMeshAddress;
    private boolean isDayStart;// 日出还是日落开始时间设置
    /**
     * True means the duration dialog's Save writes sunsetDuration, false means sunriseDuration;
     * onClick sets it just before opening the dialog.
     */
    private boolean isDayDur;
    /**
     * Pending duration from the duration dialog; the method parameter of the same name shadows it,
     * so the dialog code reaches it through DayNightFragment.this.
     */
    int numbers;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_day_night, null);
        initView(view);
        view.findViewById(R.id.ll_back_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        initListener();
        // Read after the listeners are attached but before onResume, which uses it to look up the
        // lamp.
        mMeshAddress = getActivity().getIntent().getIntExtra("mCurrMeshAddress", 1);
        return view;
    }

    private void initListener() {
        mSave.setOnClickListener(this);
        mDayStartTime.setOnClickListener(this);
        mNightStartTime.setOnClickListener(this);
        mDayDurTime.setOnClickListener(this);
        mNightDurTime.setOnClickListener(this);
        mDaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The day switch can only change sunsetEnabled once a sunset start hour and a
                // duration other than 0 or -1 are set; otherwise the toggle is undone. onResume's
                // setChecked also passes through here, so a stored enabled flag with incomplete
                // values is turned back off.
                if ((mDayNightBean.sunsetDuration == 0 || mDayNightBean.sunsetDuration == -1 || mDayNightBean.sunsetHour == -1)) {
                    showToast(getResources().getString(R.string.please_input_reasonable));
                    buttonView.setChecked(!isChecked);
                } else {
                    mDayNightBean.sunsetEnabled = isChecked;
                }
            }
        });
        mNightSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same check as the day switch, applied to the sunrise fields and sunriseEnabled.
                if ((mDayNightBean.sunriseDuration == 0 || mDayNightBean.sunriseDuration == -1 || mDayNightBean.sunriseHour == -1)) {
                    showToast(getResources().getString(R.string.please_input_reasonable));
                    buttonView.setChecked(!isChecked);
                } else {
                    mDayNightBean.sunriseEnabled = isChecked;
                }
            }
        });
    }

    /**
     * Removes one schedule entry from the lamp: entry 15 is sunset and entry 16 is sunrise, the
     * same ids that addSunset and addSunrise write (0x0f and 0x10).
     */
    private void delete(boolean isSunSet){
        final int id = isSunSet ? 15 : 16;
        LampCommandSender.sendCommand(mMeshAddress, (byte) 0xe5, new byte[]{0x01, (byte) id, 0, 0, 0, 0, 0, 0, 0});
    }

    private void addSunset(){
        // The lamp's clock is synced before the entry is sent, so that the lamp fires it at the
        // chosen time. Hour, minute and duration are each cast to one byte, and the 0..23, 0..59
        // and 1..30 ranges of the dialogs fit in a byte.
        LampCommandSender.syncTime();
        LampCommandSender.sendCommand(mMeshAddress, (byte) 0xe5, new byte[]{
                0x02, 0x0f, (byte) 0x92, (byte) 0x00,(byte)0x7F,
                (byte) mDayNightBean.sunsetHour, (byte) mDayNightBean.sunsetMinute, 00, 15,
                (byte) mDayNightBean.sunsetDuration});
    }

    /**
     * Mirror of addSunset for sunrise: entry id 0x10 (16), with the sunrise hour, minute and
     * duration.
     */
    private void addSunrise(){
        LampCommandSender.syncTime();
        LampCommandSender.sendCommand(mMeshAddress, (byte) 0xe5, new byte[]{
                0x02, 0x10, (byte) 0x92, (byte) 0x00,(byte)0x7F,
                (byte) mDayNightBean.sunriseHour, (byte) mDayNightBean.sunriseMinute, 00, 16,
                (byte) mDayNightBean.sunriseDuration});
    }

    private void initView(View view) {
        mSave = (TextView) view.findViewById(R.id.save_day_night);
        mDaySwitch = (SwitchCompat) view.findViewById(R.id.day_switch);
        mNightSwitch = (SwitchCompat) view.findViewById(R.id.night_switch);
        mDayStartTime = (RelativeLayout) view.findViewById(R.id.day_start_time);
        mNightStartTime = (RelativeLayout) view.findViewById(R.id.night_start_time);
        mDayDurTime = (RelativeLayout) view.findViewById(R.id.day_durtime);
        mNightDurTime = (RelativeLayout) view.findViewById(R.id.night_durtime);

        mTvDayStartTime = (TextView) view.findViewById(R.id.day_start_time_data);
        mTvDayDurTime = (TextView) view.findViewById(R.id.day_durtime_data);
        mTvNightStartTime = (TextView) view.findViewById(R.id.night_start_time_data);
        mTvNightDurTime = (TextView) view.findViewById(R.id.night_durtime_data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the lamp is absent, mDayNightBean keeps whatever it already holds. If it is present,
        // mDayNightBean becomes the device's own schedule object, so dialog edits change that
        // object at once, even before Save.
        MeshDevice baseMeshLampBean = MeshLampManager.lampMap.get(mMeshAddress);
        if (baseMeshLampBean != null) {
            mDayNightBean = baseMeshLampBean.dayNightSchedule;
            if (mDayNightBean == null) {
                mDayNightBean = new DayNightSchedule();
            } else {
                // A formatter result that is empty shows the "please choose" text; any other
                // result is shown, and durations get the minute suffix.
                mTvDayDurTime.setText(TextUtils.isEmpty(TimeFormatUtils.formatDuration(mDayNightBean.sunsetDuration))
                        ? getString(R.string.please_choose) : TimeFormatUtils.formatDuration(mDayNightBean.sunsetDuration) + getString(R.string.minute));
                mTvDayStartTime.setText(TextUtils.isEmpty(TimeFormatUtils.formatTime(mDayNightBean.sunsetHour, mDayNightBean.sunsetMinute))
                        ? getString(R.string.please_choose) : TimeFormatUtils.formatTime(mDayNightBean.sunsetHour, mDayNightBean.sunsetMinute));
                mTvNightDurTime.setText(TextUtils.isEmpty(TimeFormatUtils.formatDuration(mDayNightBean.sunriseDuration))
                        ? getString(R.string.please_choose) : TimeFormatUtils.formatDuration(mDayNightBean.sunriseDuration) + getString(R.string.minute));
                mTvNightStartTime.setText(TextUtils.isEmpty(TimeFormatUtils.formatTime(mDayNightBean.sunriseHour, mDayNightBean.sunriseMinute))
                        ? getString(R.string.please_choose) : TimeFormatUtils.formatTime(mDayNightBean.sunriseHour, mDayNightBean.sunriseMinute));
                mDaySwitch.setChecked(mDayNightBean.sunsetEnabled);
                mNightSwitch.setChecked(mDayNightBean.sunriseEnabled);
            }
        }
    }

    /**
     * Rows set isDayStart or isDayDur before opening a dialog, because the dialog's Save button
     * reads that flag later to choose the sunset or sunrise fields.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.day_durtime:
                isDayDur = true;
                showDurTimeDialog(getString(R.string.sunset), mDayNightBean.sunsetDuration);
                break;
            case R.id.day_start_time:
                isDayStart = true;
                showStartDialog(getString(R.string.sunset), mDayNightBean.sunsetHour, mDayNightBean.sunsetMinute);
                break;
            case R.id.night_durtime:
                isDayDur = false;
                showDurTimeDialog(getString(R.string.sunrise), mDayNightBean.sunriseDuration);
                break;
            case R.id.night_start_time:
                isDayStart = false;
                showStartDialog(getString(R.string.sunrise), mDayNightBean.sunriseHour, mDayNightBean.sunriseMinute);
                break;
            case R.id.save_day_night:
                saveDayNight();
                break;
        }
    }

    /**
     * A side counts as complete when its hour and minute are not -1 and its duration is not 0. If
     * sunset is incomplete, only sunrise is handled. If sunset is complete but sunrise is not,
     * only sunset is handled. If both are complete, sunset is sent first and sunrise 300 ms later.
     */
    private void saveDayNight() {
        // 首先判断信息的可靠性
        if ((mDayNightBean.sunsetHour == -1 || mDayNightBean.sunsetMinute == -1 || mDayNightBean.sunsetDuration == 0)) {
            if (mDayNightBean.sunriseEnabled) {
                if (mDayNightBean.sunriseHour == -1 || mDayNightBean.sunriseMinute == -1 || mDayNightBean.sunriseDuration == 0) {
                    // Only this case sends nothing, yet the schedule is still saved below.
                    showToast(getResources().getString(R.string.please_input_reasonable));
                } else {
                    addSunrise();
                }
            } else {
                // Sunset is incomplete and sunrise is disabled, so entry 16 is removed; no sunset
                // command is sent on this path.
                delete(false);
            }
        } else {
            if ((mDayNightBean.sunriseHour == -1 || mDayNightBean.sunriseMinute == -1 || mDayNightBean.sunriseDuration == 0)){
                if (mDayNightBean.sunsetEnabled){
                    addSunset();
                }else {
                    delete(true);
                }
            }else {
                if (mDayNightBean.sunsetEnabled){
                    addSunset();
                }else {
                    delete(true);
                }
                // 日落指令发出后延时再发送日出指令
                MeshLampManager.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main handler 300 ms after the sunset command, reading
                        // mDayNightBean at that moment, so the sunrise command is never sent back
                        // to back with the sunset one.
                        if (mDayNightBean.sunriseEnabled){
                            addSunrise();
                        }else {delete(false);
                        }

                    }
                },300L);
            }
        }

        // Saving happens on every path, including after a validation toast. The success toast
        // appears only when the store returns something other than -1.
        MeshDevice bean = MeshLampManager.lampMap.get(mMeshAddress);
        if (bean != null) {
            bean.dayNightSchedule = mDayNightBean;
            int result = MeshLampManager.deviceStore().saveDayNightData(Integer.toString(mMeshAddress), MeshLampDataParser.dayNightScheduleToJson(mDayNightBean).toJSONString());
            if (result != -1) {
                showToast(getResources().getString(R.string.success));
            }
        }
    }

    public void showStartDialog(String title, int hour, int minute) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        // The dialog is shown before setContentView, so its window already exists when the custom
        // layout replaces the default content. Clearing the two focus flags and requesting a
        // visible soft input lets the picker's text field take keyboard input.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.day_night_start_time);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        TimePicker mTimePicker = (TimePicker) window.findViewById(R.id.day_night_start_time);
        TextView tv_name = (TextView) window.findViewById(R.id.tv_day_night_name);
        tv_name.setText(title);
        // An unset value (-1) opens the picker at 0, and mHours and mintus are seeded the same
        // way. For example, unset sunset times saved without moving the picker are stored as
        // 00:00.
        mTimePicker.setCurrentHour(hour == -1 ? 0 : hour);
        mTimePicker.setCurrentMinute(minute == -1 ? 0 : minute);
        mHours = hour == -1 ? 0 : hour;
        mintus = minute == -1 ? 0 : minute;
        Button cancel = (Button) window.findViewById(R.id.cancel_day_night_change);
        Button save = (Button) window.findViewById(R.id.save_day_night_change);
        mTimePicker.setIs24HourView(true);
        mTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                mHours = hourOfDay;
                mintus = minute;
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isDayStart picks the target: true writes sunsetHour and sunsetMinute and the day
                // label, false writes the sunrise pair and the night label. The label is formatted
                // from the same pending values that were just stored.
                if (isDayStart) {
                    if (mHours != -1 || mintus != -1) {
                        mDayNightBean.sunsetHour = mHours == -1 ? 0 : mHours;
                        mDayNightBean.sunsetMinute = mintus == -1 ? 0 : mintus;
                    }
                    mTvDayStartTime.setText(TimeFormatUtils.formatTime(mHours, mintus));
                } else {
                    if (mHours != -1 || mintus != -1) {
                        mDayNightBean.sunriseHour = mHours == -1 ? 0 : mHours;
                        mDayNightBean.sunriseMinute = mintus == -1 ? 0 : mintus;
                    }
                    mTvNightStartTime.setText(TimeFormatUtils.formatTime(mHours, mintus));
                }
                dialog.dismiss();
            }
        });
    }

    /* 持续时间 */
    public void showDurTimeDialog(String title, int numbers) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.day_night_dur_time);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        TextView tv_name = (TextView) window.findViewById(R.id.tv_day_night_name);
        tv_name.setText(title);
        NumberPicker mDayNight = (NumberPicker) window.findViewById(R.id.day_night_dur_time);
        // The picker allows 1 to 30 minutes, and an unset stored duration (0 or -1) is shown as 1.
        mDayNight.setMinValue(1);
        mDayNight.setMaxValue(30);
        mDayNight.setValue(numbers == 0 || numbers == -1 ? 1 : numbers);
        // The pending field starts at the stored value, which may be 0 or -1; the picker listener
        // only updates it when the user moves the picker.
        this.numbers = numbers;
        Button cancel = (Button) window.findViewById(R.id.cancel_day_night_change);
        Button save = (Button) window.findViewById(R.id.save_day_night_change);
        mDayNight.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                DayNightFragment.this.numbers = newVal;
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the picker was never moved, the pending value may still be 0 or -1, and it is
                // mapped to 1 to match what the picker showed. For example, an unset sunrise saved
                // untouched becomes a duration of 1.
                DayNightFragment.this.numbers = (DayNightFragment.this.numbers == 0 || DayNightFragment.this.numbers == -1 ? 1 : DayNightFragment.this.numbers);

                if (isDayDur) {
                    mDayNightBean.sunsetDuration = DayNightFragment.this.numbers;
                    mTvDayDurTime.setText(TimeFormatUtils.formatDuration(DayNightFragment.this.numbers)
                            + getString(R.string.minute));
                } else {
                    mDayNightBean.sunriseDuration = DayNightFragment.this.numbers;
                    mTvNightDurTime.setText(TimeFormatUtils.formatDuration(DayNightFragment.this.numbers)
                            + getString(R.string.minute));
                }
                dialog.dismiss();
            }
        });
    }
}
