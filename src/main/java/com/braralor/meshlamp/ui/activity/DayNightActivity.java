/*
 * Edits one lamp's sunset or sunrise schedule, chosen by the is_day extra, and saves it both to
 * the lamp and to the device store. onCreate looks up the lamp's DayNightSchedule in
 * MeshLampManager.lampMap and copies it into a working copy. The time and duration dialogs write
 * only to that copy and refresh the two summary TextViews. Save checks that the active half has no
 * -1 field, sends the schedule command when that half is enabled, then copies the working values
 * back into the shared object and stores it as JSON. Leaving with back drops the edits, since the
 * shared object is untouched until save.
 */
package com.braralor.meshlamp.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import android.support.v7.app.AlertDialog;

import com.braralor.meshlamp.R;

import com.tuya.smart.common.MeshLampManager;
import com.tuya.smart.common.DayNightSchedule;
import com.tuya.smart.common.MeshDevice;
import com.tuya.smart.common.StatusBarUtils;
import com.tuya.smart.common.TimeFormatUtils;
import com.tuya.smart.common.MeshLampDataParser;
import com.tuya.smart.common.LampCommandSender;

public class DayNightActivity extends BaseActivity {

    /**
     * Summary rows built from the working copy at start; each dialog rewrites its row on confirm.
     */
    public TextView tvTime;
    public TextView tvDurtime;

    /**
     * Read from the mCurrMeshAddress extra (0 when absent) and used both as the lampMap key and as
     * the target of every command.
     */
    public int meshAddress;
    /**
     * true selects the sunset fields of the schedule and false the sunrise fields; each method
     * below branches on it, so only one half is ever edited or sent per visit.
     */
    public boolean isDay;

    /**
     * dayNightBeanTemp holds the edits; dayNightBean is the object held in lampMap and is overwritten
     * from the copy only in saveDayNight.
     */
    public DayNightSchedule dayNightBeanTemp;
    public DayNightSchedule dayNightBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_day_night);
        StatusBarUtils.setStatusBarColor(this, getApplicationContext().getResources().getColor(R.color.main_item_content_color));

        meshAddress = getIntent().getIntExtra("mCurrMeshAddress", 0);
        isDay = getIntent().getBooleanExtra("is_day", true);
        dayNightBeanTemp = new DayNightSchedule();
        // The address must already have an entry in lampMap; a missing entry throws here before any
        // view is set up.
        dayNightBean = MeshLampManager.lampMap.get(meshAddress).dayNightSchedule;
        copyTempValue(dayNightBeanTemp, dayNightBean);
        initView();
    }

    /**
     * Copies all eight sunrise and sunset fields from the second argument into the first, whatever
     * the parameter names say: onCreate passes (copy, stored) to load and saveDayNight passes
     * (stored, copy) to commit, so swapping the arguments would throw the edits away.
     */
    private void copyTempValue(DayNightSchedule dayNightBeanTemp, DayNightSchedule dayNightBean) {
        dayNightBeanTemp.sunsetDuration = dayNightBean.sunsetDuration;
        dayNightBeanTemp.sunsetHour = dayNightBean.sunsetHour;
        dayNightBeanTemp.sunsetMinute = dayNightBean.sunsetMinute;
        dayNightBeanTemp.sunsetEnabled = dayNightBean.sunsetEnabled;

        dayNightBeanTemp.sunriseDuration = dayNightBean.sunriseDuration;
        dayNightBeanTemp.sunriseHour = dayNightBean.sunriseHour;
        dayNightBeanTemp.sunriseMinute = dayNightBean.sunriseMinute;
        dayNightBeanTemp.sunriseEnabled = dayNightBean.sunriseEnabled;
    }

    private void initView() {
        tvTime = findViewById(R.id.tv_time);
        tvDurtime = findViewById(R.id.tv_durtime);
        tvTime.setText(getTime());
        tvDurtime.setText(getDurtime());

        findViewById(R.id.rl_time).setOnClickListener(v -> showStartDialog());
        findViewById(R.id.rl_durtime).setOnClickListener(v -> showDurTimeDialog());
        findViewById(R.id.ll_back_view).setOnClickListener(v -> finish());
        findViewById(R.id.save_day_night).setOnClickListener(v -> saveDayNight());
    }

    private void saveDayNight() {
        if (isDay) {
            // -1 marks a field never set; only the half chosen by isDay is checked, and a failing
            // check returns before anything is sent or saved.
            if (dayNightBeanTemp.sunsetHour == -1 || dayNightBeanTemp.sunsetMinute == -1 || dayNightBeanTemp.sunsetDuration == -1) {
                showToast(getResources().getString(R.string.please_input_reasonable));
                return;
            }
            // The command goes to the lamp only when the half is enabled; a disabled half is still
            // saved locally below without being sent.
            if (dayNightBeanTemp.sunsetEnabled) {
                addSunset();
            }
        } else {
            if (dayNightBeanTemp.sunriseHour == -1 || dayNightBeanTemp.sunriseMinute == -1 || dayNightBeanTemp.sunriseDuration == -1) {
                showToast(getResources().getString(R.string.please_input_reasonable));
                return;
            }
            if (dayNightBeanTemp.sunriseEnabled) {
                addSunrise();
            }
        }

        // The entry is fetched again; if it is gone, nothing is copied or saved and the screen
        // stays open.
        MeshDevice elb = MeshLampManager.lampMap.get(meshAddress);
        if (elb != null) {
            // save the day night value
            copyTempValue(dayNightBean, dayNightBeanTemp);
            // The working values reach the shared object before the store call, so when the store
            // returns -1 they are still changed in memory while the screen stays open with no
            // message. The store key is the address as a decimal string.
            int ret = MeshLampManager.deviceStore().saveDayNightData(Integer.toString(meshAddress), MeshLampDataParser.dayNightScheduleToJson(dayNightBean).toJSONString());
            if (ret != -1) {
                showToast(getResources().getString(R.string.success));
                finish();
            }
        }
    }

    private void delete(boolean isDay) {
        LampCommandSender.sendCommand(meshAddress, (byte) 0xE5, new byte[]{0x01, (byte) (isDay ? 0x0F : 0x10),
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00});
    }

    /**
     * syncTime runs before every schedule command. The ten-byte payload carries the hour at index
     * 5, the minute at index 6 and the duration at index 9, each cast to a byte; within the
     * pickers' ranges (0–23, 0–59, 1–30) none is truncated.
     */
    private void addSunset() {
        LampCommandSender.syncTime();
        LampCommandSender.sendCommand(meshAddress, (byte) 0xE5, new byte[]{0x02, 0x0F,
                (byte) 0x92, 0x00,
                (byte) 0x7F, (byte) dayNightBeanTemp.sunsetHour, (byte) dayNightBeanTemp.sunsetMinute, 0x00,
                0x0F, (byte) dayNightBeanTemp.sunsetDuration});
    }

    /**
     * Same layout as addSunset, with 0x10 in place of 0x0F at indices 1 and 8, filled from the
     * sunrise fields.
     */
    private void addSunrise() {
        LampCommandSender.syncTime();
        LampCommandSender.sendCommand(meshAddress, (byte) 0xE5, new byte[]{0x02, 0x10,
                (byte) 0x92, 0x00,
                (byte) 0x7F, (byte) dayNightBeanTemp.sunriseHour, (byte) dayNightBeanTemp.sunriseMinute, 0x00,
                0x10, (byte) dayNightBeanTemp.sunriseDuration});
    }

    /**
     * When TimeFormatUtils returns an empty string, the prompt text is shown instead of a value.
     */
    private String getDurtime() {
        String durTime;
        if (isDay) {
            durTime = TimeFormatUtils.formatDuration(dayNightBeanTemp.sunsetDuration);
        } else {
            durTime = TimeFormatUtils.formatDuration(dayNightBeanTemp.sunriseDuration);
        }
        if (TextUtils.isEmpty(durTime)) {
            return this.getString(R.string.please_choose);
        }
        // Appends the unit with no space, while the duration dialog's confirm writes the number, a
        // space and then the unit.
        return durTime + this.getString(R.string.minute);
    }

    /**
     * Formats the active half's hour and minute; as in getDurtime, an empty result shows the
     * prompt instead.
     */
    private String getTime() {
        String time;
        if (isDay) {
            time = TimeFormatUtils.formatTime(dayNightBeanTemp.sunsetHour, dayNightBeanTemp.sunsetMinute);
        } else {
            time = TimeFormatUtils.formatTime(dayNightBeanTemp.sunriseHour, dayNightBeanTemp.sunriseMinute);
        }
        if (TextUtils.isEmpty(time)) {
            return this.getString(R.string.please_choose);
        }
        return time;
    }

    /**
     * The values the open dialog shows; confirming stores them.
     */
    public int mHours;
    public int mintus;
    public int numbers;

    public void showStartDialog() {
        int hour;
        int min;
        String name;
        if (isDay) {
            name = this.getString(R.string.sunset);
            hour = dayNightBeanTemp.sunsetHour;
            min = dayNightBeanTemp.sunsetMinute;
        } else {
            name = this.getString(R.string.sunrise);
            hour = dayNightBeanTemp.sunriseHour;
            min = dayNightBeanTemp.sunriseMinute;
        }
        // show() comes before setContentView so the custom layout replaces the content the dialog
        // builds when it is first shown.
        AlertDialog mAlertDialog = new AlertDialog.Builder(this).create();
        mAlertDialog.show();
        Window window = mAlertDialog.getWindow();
        window.setContentView(R.layout.day_night_start_time);
        // Clearing these flags and asking for a visible soft input lets the picker's fields take
        // keyboard input inside the dialog window.
        mAlertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        mAlertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // 时间选择器
        TimePicker tp = window.findViewById(R.id.day_night_start_time);
        TextView tvName = window.findViewById(R.id.tv_day_night_name);
        tvName.setText(name);

        // Unset (-1) values open the picker at 0; for example a new schedule with hour -1 and
        // minute -1 shows 00:00.
        tp.setCurrentHour(hour == -1 ? 0 : hour);
        tp.setCurrentMinute(min == -1 ? 0 : min);
        // Seeding from the picker means confirming without touching it stores what is shown; these
        // are never -1 afterwards, so the checks in the confirm handler pass, and the -1/-1
        // example above saves 0:00.
        mHours = tp.getCurrentHour();
        mintus = tp.getCurrentMinute();
        // 取消按钮
        Button btnCancel = window.findViewById(R.id.cancel_day_night_change);
        // 确定按钮
        Button btnConfirm = window.findViewById(R.id.save_day_night_change);
        tp.setIs24HourView(true);
        // mHours and mintus follow the picker.
        tp.setOnTimeChangedListener((view, hourOfDay, minute) -> {
            mHours = hourOfDay;
            mintus = minute;
        });
        btnCancel.setOnClickListener(v -> mAlertDialog.dismiss());
        btnConfirm.setOnClickListener(v -> {
            if (isDay) {
                if ((mHours != -1 || mintus != -1)) {
                    dayNightBeanTemp.sunsetHour = mHours == -1 ? 0 : mHours;
                    dayNightBeanTemp.sunsetMinute = mintus == -1 ? 0 : mintus;
                }
            } else {
                if ((mHours != -1 || mintus != -1)) {
                    dayNightBeanTemp.sunriseHour = mHours == -1 ? 0 : mHours;
                    dayNightBeanTemp.sunriseMinute = mintus == -1 ? 0 : mintus;
                }
            }

            // The label is built straight from the dialog values, not through getTime.
            tvTime.setText(TimeFormatUtils.formatTime(mHours, mintus));
            mAlertDialog.dismiss();
        });
    }

    /**
     * Edits the active half's duration in minutes with a 1–30 picker, using the same window setup
     * as showStartDialog.
     */
    public void showDurTimeDialog() {
        int hour;
        String name;
        if (isDay) {
            name = this.getString(R.string.sunset);
            // hour holds a duration in minutes here, not an hour.
            hour = dayNightBeanTemp.sunsetDuration;
        } else {
            name = this.getString(R.string.sunrise);
            hour = dayNightBeanTemp.sunriseDuration;
        }

        AlertDialog mAlertDialog = new AlertDialog.Builder(this)
                .create();
        mAlertDialog.show();
        Window window = mAlertDialog.getWindow();
        window.setContentView(R.layout.day_night_dur_time);
        mAlertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        mAlertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        TextView tvName = window.findViewById(R.id.tv_day_night_name);
        tvName.setText(name);

        // 时间选择器
        NumberPicker np = window.findViewById(R.id.day_night_dur_time);
        np.setMinValue(1);
        np.setMaxValue(30);
        // 0 or -1 opens the picker at 1; a stored 12 opens at 12.
        np.setValue((hour == 0 || hour == -1) ? 1 : hour);
        numbers = np.getValue();

        // 取消按钮
        Button btnCancel = (Button) window.findViewById(R.id.cancel_day_night_change);
        // 确定按钮
        Button btnConfirm = (Button) window.findViewById(R.id.save_day_night_change);

        np.setOnValueChangedListener((picker, oldVal, newVal) -> numbers = newVal);
        btnCancel.setOnClickListener(v -> mAlertDialog.dismiss());
        // numbers stays within 1–30 because it only comes from the picker, so confirming stores a
        // duration in that range and sets the half's enabled flag to true, which lets saveDayNight
        // send the command.
        btnConfirm.setOnClickListener(v -> {
            if (isDay) {
                dayNightBeanTemp.sunsetDuration = numbers;
                dayNightBeanTemp.sunsetEnabled = (numbers != 0);
            } else {
                dayNightBeanTemp.sunriseDuration = numbers;
                dayNightBeanTemp.sunriseEnabled = (numbers != 0);
            }
            String durTime = numbers == 0 ? "" : numbers + " " + DayNightActivity.this.getString(R.string.minute);
            tvDurtime.setText(durTime);
            mAlertDialog.dismiss();
        });
    }

}
