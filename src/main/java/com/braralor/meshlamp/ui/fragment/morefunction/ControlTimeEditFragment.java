/*
 * Lets the user set one lamp alarm's time, repeat days and event, then stores it in the alarm list
 * of a device or a group and sends it as a command to mMeshAddress. The starting intent supplies
 * the address, alarm id, page type and any earlier time, repeat value and event. initData copies
 * these into fields that the time picker, the four repeat buttons and two list dialogs then
 * change. Repeat days live in the seven-entry mWeekData array and the event in mPosition, with
 * null or -1 meaning nothing chosen yet. On save, a new alarm object replaces the mAlarmId entry
 * in alarms(), storeAlarms writes the list out, and saveAlarm schedules the command or rolls the
 * entry back if storing fails.
 */
package com.braralor.meshlamp.ui.fragment.morefunction;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.telink.bluetooth.light.ConnectionStatus;
import com.tuya.smart.common.ik;
import com.tuya.smart.common.MeshLampManager;
import com.tuya.smart.common.jm;
import com.tuya.smart.common.MeshLampDataParser;
import com.tuya.smart.common.LampCommandSender;
import com.braralor.meshlamp.R;
import com.braralor.meshlamp.ui.fragment.BaseFragment;
import com.braralor.meshlamp.views.DividerGridItemDecoration;

import java.util.Calendar;
import java.util.HashMap;

public class ControlTimeEditFragment extends BaseFragment {

    private static final String TAG = ControlTimeEditFragment.class.getSimpleName();
    private RelativeLayout mBackView;
    private RelativeLayout mChangeEventName;
    private TimePicker mTimePicker;
    private TextView mAlarmEventName, mSaveTime;
    private String[] mListEventsData;
    /**
     * Starts at 0xA0 and is replaced in onCreateView by the device's productUuid for device
     * alarms, while group alarms keep the starting value.
     */
    private int mDevType = 0xA0;
    private int mCurrHours;
    private int mCurrMinutes;
    /**
     * Index into the alarm_event_data array of the chosen event; -1 means none is chosen, and the
     * save button then refuses to save.
     */
    private int mPosition;
    /**
     * One 0/1 entry per day, in the order of the week_data string array; stays null until the
     * intent carries a "Dur" value or a repeat button is tapped.
     */
    private int[] mWeekData;
    private ImageView mIvEveryday, mIvWorkday, mIvCustomData,mIvNeverRepeat;
    private TextView mTvDetailedData;
    private String[] mListWeekData;
    /**
     * Reused for each custom-day label and emptied before every build, so labels never pile up
     * across calls.
     */
    private StringBuilder mStringBuilder;
    private int mMeshAddress;
    /**
     * Key of the edited alarm in alarms(); also sent as the second payload byte, so values above
     * 127 keep only their low 8 bits (200 goes out as 0xC8).
     */
    private int mAlarmId;
    /** The alarm saving replaces, put back if storing fails; null for a new one. */
    private ik mStoredAlarm;
    // page_type 2 edits an alarm of the group at mMeshAddress, kept with the mesh's group alarms.
    private boolean mIsGroup;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_time_edit, container, false);
        // initView must run first because initData and the setters below write into the views.
        // initData must come before setRepeatMode and setEventName, which read mWeekData and
        // mPosition from the intent.
        initView(view);
        initData();
        initListener();
        setRepeatMode();
        setEventName();

        // mIsGroup and mMeshAddress are only known after initData, and only device alarms look up
        // their lamp in lampMap.
        if (!mIsGroup) {
            mDevType = MeshLampManager.lampMap.get(mMeshAddress).productUuid;
        }
        return view;
    }

    private void setRepeatMode() {

        if (mWeekData == null)
            return;
        // The branch depends on the value jm.a returns for mWeekData. Each of the first three
        // branches and the last one marks exactly one icon as selected, while the -1 branch marks
        // none.
        if (jm.a(mWeekData) == 0x7F) {
            mIvEveryday.setImageResource(R.drawable.icon_single_selected);
            mIvWorkday.setImageResource(R.drawable.icon_single_unselected);
            mIvCustomData.setImageResource(R.drawable.icon_single_unselected);
            mIvNeverRepeat.setImageResource(R.drawable.icon_single_unselected);
            mTvDetailedData.setText("");
        } else if (jm.a(mWeekData) == 0x3E) {
            mIvWorkday.setImageResource(R.drawable.icon_single_selected);
            mIvEveryday.setImageResource(R.drawable.icon_single_unselected);
            mIvCustomData.setImageResource(R.drawable.icon_single_unselected);
            mIvNeverRepeat.setImageResource(R.drawable.icon_single_unselected);
            mTvDetailedData.setText("");
        } else if (jm.a(mWeekData) == 0x00) {
            mIvWorkday.setImageResource(R.drawable.icon_single_unselected);
            mIvEveryday.setImageResource(R.drawable.icon_single_unselected);
            mIvCustomData.setImageResource(R.drawable.icon_single_unselected);
            mIvNeverRepeat.setImageResource(R.drawable.icon_single_selected);
            mTvDetailedData.setText("");
        } else if (jm.a(mWeekData) == -1) {
            mIvWorkday.setImageResource(R.drawable.icon_single_unselected);
            mIvEveryday.setImageResource(R.drawable.icon_single_unselected);
            mIvCustomData.setImageResource(R.drawable.icon_single_unselected);
            mIvNeverRepeat.setImageResource(R.drawable.icon_single_unselected);

            mTvDetailedData.setText("");
        } else {
            mIvWorkday.setImageResource(R.drawable.icon_single_unselected);
            mIvEveryday.setImageResource(R.drawable.icon_single_unselected);
            mIvCustomData.setImageResource(R.drawable.icon_single_selected);
            mIvNeverRepeat.setImageResource(R.drawable.icon_single_unselected);

            if (mStringBuilder == null)
                mStringBuilder = new StringBuilder();

            mStringBuilder.delete(0, mStringBuilder.length());

            if (mListWeekData == null)
                mListWeekData = MeshLampManager.application.getResources().getStringArray(R.array.week_data);

            // Collects the names of the days marked 1. For example, with entries 1 and 3 set, the
            // label becomes "(" + name1 + " " + name3 + " )", keeping the trailing space.
            for (int i = 0; i < mWeekData.length; i++) {
                if (mWeekData[i] == 1) {
                    mStringBuilder.append(mListWeekData[i]).append(" ");
                }
            }

            mTvDetailedData.setText("(" + mStringBuilder + ")");
        }
    }

    private void initListener() {
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        mChangeEventName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEventsDialog();
            }
        });


        mIvNeverRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each repeat button creates the seven-day array if it is missing, so these taps
                // are the other way, besides the intent, that mWeekData becomes non-null.
                if (mWeekData == null) {
                    mWeekData = new int[7];
                }
                mIvEveryday.setImageResource(R.drawable.icon_single_unselected);
                mIvWorkday.setImageResource(R.drawable.icon_single_unselected);
                mIvCustomData.setImageResource(R.drawable.icon_single_unselected);
                mIvNeverRepeat.setImageResource(R.drawable.icon_single_selected);
                for (int i = 0; i < mWeekData.length; i++) {
                    mWeekData[i] = 0;
                }
                mTvDetailedData.setText("");
            }
        });

        mIvEveryday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mWeekData == null) {
                    mWeekData = new int[7];
                }

                mIvEveryday.setImageResource(R.drawable.icon_single_selected);
                mIvWorkday.setImageResource(R.drawable.icon_single_unselected);
                mIvCustomData.setImageResource(R.drawable.icon_single_unselected);
                mIvNeverRepeat.setImageResource(R.drawable.icon_single_unselected);
                // Every day is set, for a daily repeat.
                for (int i = 0; i < mWeekData.length; i++) {
                    mWeekData[i] = 1;
                }
                mTvDetailedData.setText("");
            }
        });

        // The array must exist before showWeekDialog, which copies from mWeekData into temp.
        mIvCustomData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mWeekData == null) {
                    mWeekData = new int[7];
                }

                mIvCustomData.setImageResource(R.drawable.icon_single_selected);
                mIvEveryday.setImageResource(R.drawable.icon_single_unselected);
                mIvWorkday.setImageResource(R.drawable.icon_single_unselected);
                mIvNeverRepeat.setImageResource(R.drawable.icon_single_unselected);
                showWeekDialog();
            }
        });

        mIvWorkday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mWeekData == null) {
                    mWeekData = new int[7];
                }

                mIvWorkday.setImageResource(R.drawable.icon_single_selected);
                mIvEveryday.setImageResource(R.drawable.icon_single_unselected);
                mIvCustomData.setImageResource(R.drawable.icon_single_unselected);
                mIvNeverRepeat.setImageResource(R.drawable.icon_single_unselected);

                for (int i = 0; i < mWeekData.length; i++) {
                    mWeekData[i] = 1;
                }

                // After all days are set, entries 0 and 6 are cleared, leaving 1 to 5 set, as in
                // [0,1,1,1,1,1,0].
                mWeekData[0] = 0;
                mWeekData[6] = 0;
                mTvDetailedData.setText("");
            }
        });

        mSaveTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The checks run in order: first the event, then the repeat days, then the device
                // status. Only the first failing check shows its toast.
                if (mPosition == -1) {
                    showToast(R.string.choose_event_reminder);
                    return;
                }

                if (mWeekData == null) {
                    showToast(R.string.choose_week_reminder);
                    return;
                }

                // A device alarm is only saved when its lamp is not OFFLINE; group alarms skip
                // this check.
                if (!mIsGroup && MeshLampManager.lampMap.get(mMeshAddress).status == ConnectionStatus.OFFLINE) {
                    showToast(R.string.alarm_online_reminder);
                    return;
                }

                final ik info = new ik();
                info.c = mCurrHours;
                info.d = mCurrMinutes;
                // Derived from the picked time, for example 19:45 gives 19*3600 + 45*60 = 71100.
                info.l = info.c * 3600 + info.d * 60;
                info.index = mAlarmId;
                info.e = jm.a(mWeekData);
                info.g = mPosition;
                info.description = "";
                info.f = true;
                if (mIsGroup) {
                    // Only group alarms carry the group address in extra.
                    info.extra = mMeshAddress;
                }

                HashMap<Integer, ik> alarm = new HashMap<>();
                // The old entry is captured before the overwrite so that saveAlarm can put it back
                // if storing fails.
                mStoredAlarm = alarms().get(mAlarmId);
                alarms().put(mAlarmId, info);

                saveAlarm(info);
            }
        });
    }


    /** The alarms the edited one belongs to: the group alarms or the device's timers. */
    private SparseArray<ik> alarms() {
        // Returns the live list held by MeshLampManager, so the put and remove calls in this class
        // change that shared list directly.
        return mIsGroup ? MeshLampManager.getInstance().getGroupAlarms() : MeshLampManager.lampMap.get(mMeshAddress).timers;
    }

    /** Stores the alarms: the group alarms with the mesh, a device's timers with the device. */
    private int storeAlarms() {
        if (mIsGroup) {
            // Group alarms are saved under the current mesh's name in the full JSON form. Device
            // timers are saved in the compact form, keyed by the address as a decimal string.
            return MeshLampManager.meshStore().saveGroupAlarms(MeshLampManager.getInstance().getCurrentMesh().name, MeshLampDataParser.timersToJson(alarms()).toString());
        }
        return MeshLampManager.deviceStore().saveTimers(MeshLampDataParser.timersToJsonCompact(alarms()).toString(), Integer.toString(mMeshAddress));
    }

    private void saveAlarm(final ik alarm) {

        // Time sync is requested before the alarm command is scheduled.
        LampCommandSender.syncTime();

        final int command;

        // The command byte is chosen by two tests: 0x80 to 0x82 when jm.a gives 0 for mWeekData,
        // 0x90 to 0x92 otherwise. The low digit is 0 for event 0, 1 for event 1 and 2 for any
        // other event. h and i are only filled in the first case.
        if (jm.a(mWeekData) == 0) {
            alarm.h = jm.b(mCurrHours, mCurrMinutes)[0];
            alarm.i = jm.b(mCurrHours, mCurrMinutes)[1];
            if (alarm.g == 0) {
                command = 0x80;
            } else if (alarm.g == 1) {
                command = 0x81;
            } else {
                command = 0x82;
            }
        } else {
            if (alarm.g == 0) {
                command = 0x90;
            } else if (alarm.g == 1) {
                command = 0x91;
            } else {
                command = 0x92;
            }
        }

        // The send runs 300 ms later and reads mWeekData, mCurrHours, mCurrMinutes and mPosition
        // when it runs, not when it is scheduled. The storage save below runs right away, so the
        // success toast and finish() come before the packet is sent; a failed save cancels it.
        final Runnable send = new Runnable() {
            @Override
            public void run() {
                // The payload is 0x02 and the alarm id, then the command. Next come either h and i
                // or 0 and the jm.a value, depending on the same zero test. Then follow the hour,
                // the minute and a 0 byte, and last jm.g of the event index minus 2, or of -1 for
                // events 0 and 1.
                LampCommandSender.sendCommand(mMeshAddress, (byte) 0xE5,
                        new byte[]{ 0x02,
                                (byte) mAlarmId,
                                (byte) command,
                                (byte) (jm.a(mWeekData) != 0 ? 0 : alarm.h),
                                (byte) (jm.a(mWeekData) != 0 ? jm.a(mWeekData) : alarm.i),
                                (byte) mCurrHours,
                                (byte) mCurrMinutes,
                                (byte) 0,
                                jm.g(mPosition > 1 ? mPosition - 2 : -1)
                        });
            }
        };
        MeshLampManager.mainHandler.postDelayed(send, 300);

        // A -1 result counts as a failed save. The entry put into alarms() before the call is
        // then replaced by the one it overwrote, or removed, so the in-memory alarm list only
        // keeps alarms that were stored.
        if (storeAlarms() == -1) {
            MeshLampManager.mainHandler.removeCallbacks(send);
            showToast(getString(R.string.fail));
            if (mStoredAlarm != null) {
                alarms().put(mAlarmId, mStoredAlarm);
            } else {
                alarms().remove(mAlarmId);
            }
            return;
        }
        showToast(getString(R.string.success));
        getActivity().finish();
    }

    private void initData() {
        // The picker only shows a 12-hour clock; the listener below still receives hourOfDay from
        // 0 to 23, and that is what gets stored and sent.
        mTimePicker.setIs24HourView(false);// 12小时制
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());

        Intent intent = getActivity().getIntent();
        // With missing extras, the address and alarm id default to 1, page_type defaults to a
        // device alarm, and the time defaults to now.
        mMeshAddress = intent.getIntExtra("mCurrMeshAddress", 1);
        mAlarmId = intent.getIntExtra("id", 1);
        mIsGroup = intent.getIntExtra("page_type", 1) == 2;
        int hours = intent.getIntExtra("hour",
                c.get(Calendar.HOUR_OF_DAY));
        int minutes = intent.getIntExtra("Min", c.get(Calendar.MINUTE));
        // A missing "Dur" leaves mWeekData null and a missing "mode" leaves mPosition at -1. Both
        // are caught by the save checks until the user picks values.
        int repeatMode = intent.getIntExtra("Dur", -1);
        mPosition = intent.getIntExtra("mode", -1);

        Log.i(TAG, "mMessAddress==" + mMeshAddress + ",mAlaId" + mAlarmId + ",hours==" + hours + ",minutes=" + minutes);
        mCurrHours = hours;
        mCurrMinutes = minutes;

        // Setting the picker before attaching the listener keeps mCurrHours and mCurrMinutes at
        // the values just copied from the intent.
        mTimePicker.setCurrentHour(hours);
        mTimePicker.setCurrentMinute(minutes);
        mTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                mCurrHours = hourOfDay;
                mCurrMinutes = minute;
            }
        });

        if (repeatMode != -1)
        mWeekData = jm.a(repeatMode);
    }

    private void initView(View view) {
        mIvNeverRepeat = (ImageView) view.findViewById(R.id.choose_never_repeat);
        mBackView = (RelativeLayout) view.findViewById(R.id.ll_back_view);
        mChangeEventName = (RelativeLayout) view
                .findViewById(R.id.chose_alarm_task);
        mAlarmEventName = (TextView) view
                .findViewById(R.id.show_alarm_event_name);
        mSaveTime = (TextView) view
                .findViewById(R.id.save_alarm);
        mTimePicker = (TimePicker) view
                .findViewById(R.id.custom_alarm_dialog_time_picker);
        mIvEveryday = (ImageView) view
                .findViewById(R.id.choose_everyday);
        mIvWorkday = (ImageView) view
                .findViewById(R.id.choose_work_day);
        mIvCustomData = (ImageView) view
                .findViewById(R.id.choose_custom);
        mTvDetailedData = (TextView) view
                .findViewById(R.id.custom_detailed_data);
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    private void setEventName() {
        mListEventsData = getActivity().getResources().getStringArray(
                R.array.alarm_event_data);
        if (mPosition == -1) {
            mAlarmEventName.setText("");
        } else {
            // mPosition must be a valid index into alarm_event_data here, since it is used without
            // a range check.
            mAlarmEventName.setText(mListEventsData[mPosition]);
        }
    }

    /**
     * Scratch copy of the days for the week dialog: taps edit only temp, confirm copies it into
     * mWeekData, and cancel drops it. With seven entries, week_data must not be longer than seven.
     */
    int[] temp = new int[7];

    private void showWeekDialog() {
        AlertDialog weekRootDialog = new AlertDialog.Builder(getActivity())
                .create();
        // setContentView is called on the window after show(), so the custom layout replaces the
        // content the dialog sets up when first shown.
        weekRootDialog.show();

        // Each opening reloads temp from mWeekData, so changes from an earlier cancelled dialog
        // are not carried over.
        System.arraycopy(mWeekData, 0, temp, 0, mWeekData.length);

        Window window = weekRootDialog.getWindow();
        // Loaded before the adapter is attached, because getItemCount and binding read
        // mListWeekData.
        if (mListWeekData == null)
            mListWeekData = MeshLampManager.application.getResources().getStringArray(R.array.week_data);

        if (window != null) {
            window.setContentView(R.layout.custom_dialog_style_view);
            weekRootDialog.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            weekRootDialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

            RecyclerView mWeekView = (RecyclerView) window.findViewById(R.id.list_content);
            AlarmWeekAdapter mWeekAdapter = new AlarmWeekAdapter();
            mWeekView.setLayoutManager(new LinearLayoutManager(getActivity()));
            mWeekView.addItemDecoration(new DividerGridItemDecoration(getActivity(), (int) jm.b(0.5), 0x99999999));
            mWeekView.setAdapter(mWeekAdapter);

            Button mConfirm = (Button) window.findViewById(R.id.btn_confirm);
            Button mCancel = (Button) window.findViewById(R.id.btn_cancel);

            mConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copying back into the existing array keeps the same mWeekData object;
                    // setRepeatMode then picks the matching icon and label from the new days.
                    System.arraycopy(temp, 0, mWeekData, 0, temp.length);
                    setRepeatMode();
                    weekRootDialog.dismiss();
                }
            });

            mCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    weekRootDialog.dismiss();
                }
            });

        }
    }

    /**
     * Scratch event choice for the events dialog; confirm copies it into mPosition and cancel
     * leaves mPosition unchanged.
     */
    int choosePosition = 0;

    private void showEventsDialog() {

        AlertDialog eventsSetRootDialog = new AlertDialog.Builder(getActivity()).create();
        eventsSetRootDialog.show();

        Window window = eventsSetRootDialog.getWindow();

        // Starts from the current event, so that event shows as selected when the dialog opens.
        choosePosition = mPosition;

        if (mListEventsData == null)
            mListEventsData = MeshLampManager.application.getResources().getStringArray(R.array.alarm_event_data);

        if (window != null) {
            window.setContentView(R.layout.custom_short_fixed_height_dialog_view);
            eventsSetRootDialog.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            eventsSetRootDialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

            RecyclerView mEventList = (RecyclerView) window.findViewById(R.id.list_content);
            AlarmEventAdapter mEventAdapter = new AlarmEventAdapter();
            mEventList.setLayoutManager(new LinearLayoutManager(getActivity()));
            mEventList.addItemDecoration(new DividerGridItemDecoration(getActivity(), (int) jm.b(0.5), 0x99999999));
            mEventList.setAdapter(mEventAdapter);

            Button mConfirm = (Button) window.findViewById(R.id.btn_confirm);
            Button mCancel = (Button) window.findViewById(R.id.btn_cancel);

            mConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setEventName reloads the event names and shows the newly chosen one.
                    mPosition = choosePosition;
                    setEventName();
                    eventsSetRootDialog.dismiss();
                }
            });

            mCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    eventsSetRootDialog.dismiss();
                }
            });

        }
    }

    class AlarmEventAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(getActivity(), R.layout.alarm_event_item, null);
            return new AlarmEventViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            AlarmEventViewHolder pagerHolder = (AlarmEventViewHolder) holder;

            // Exactly one row shows as selected, the one matching choosePosition; each tap moves
            // the choice and rebinds every row.
            pagerHolder.mAlarmEventSelectedStatus.setImageResource(choosePosition == position ? R.drawable.icon_single_selected : R.drawable.icon_single_unselected);
            pagerHolder.mAlarmEventSelectedStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    choosePosition = position;
                    notifyDataSetChanged();
                }
            });

            pagerHolder.mAlarmEventName.setText(mListEventsData[position]);
        }

        @Override
        public int getItemCount() {
            // Only the first two entries of alarm_event_data are offered, so positions 0 and 1 are
            // the only ones this dialog can set.
            return 2;
        }
    }

    class AlarmWeekAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(getActivity(), R.layout.alarm_event_item, null);
            return new AlarmEventViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            AlarmEventViewHolder pagerHolder = (AlarmEventViewHolder) holder;
            pagerHolder.mAlarmEventName.setText(mListWeekData[position]);
            // Selected days use a different drawable from the single-choice icons; each tap flips
            // temp at that position and rebinds the list.
            pagerHolder.mAlarmEventSelectedStatus.setImageResource(temp[position] == 1 ? R.drawable.device_set_group_selected : R.drawable.icon_single_unselected);
            pagerHolder.mAlarmEventSelectedStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (temp[position] == 1) {
                        temp[position] = 0;
                    } else {
                        temp[position] = 1;
                    }
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Gives 0 rows until the day names are loaded.
            if (mListWeekData == null)
                return 0;
            return mListWeekData.length;
        }
    }


    /**
     * Used by both adapters, which inflate the same alarm_event_item row layout.
     */
    class AlarmEventViewHolder extends RecyclerView.ViewHolder {

        TextView mAlarmEventName;
        ImageView mAlarmEventSelectedStatus;

        AlarmEventViewHolder(View itemView) {
            super(itemView);
            mAlarmEventName = ((TextView) itemView.findViewById(R.id.alarm_event_name));
            mAlarmEventSelectedStatus = (ImageView) itemView.findViewById(R.id.alarm_event_selected_status);
        }
    }
}
