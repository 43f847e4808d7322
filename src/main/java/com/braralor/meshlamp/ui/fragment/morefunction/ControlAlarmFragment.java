/*
 * Lists the timers stored for one mesh lamp and lets the user switch them on or off, edit or
 * delete them, or open the screen that adds a new one. onCreateView reads the mesh address from
 * the activity's intent and looks the device up once in MeshLampManager.lampMap. onResume then
 * rebuilds mAlarmBeanList from that device's timers map, sorts it and refreshes AlarmDataAdapter.
 * Switch changes and deletions update the in-memory timers map, send a command to the lamp through
 * LampCommandSender and save the whole map through deviceStore. They then post a list refresh to
 * the main handler.
 */
package com.braralor.meshlamp.ui.fragment.morefunction;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telink.bluetooth.light.ConnectionStatus;
import com.tuya.smart.common.ik;
import com.tuya.smart.common.MeshLampManager;
import com.tuya.smart.common.MeshDevice;
import com.tuya.smart.common.jj;
import com.tuya.smart.common.TimeFormatUtils;
import com.tuya.smart.common.jm;
import com.tuya.smart.common.MeshLampDataParser;
import com.tuya.smart.common.LampCommandSender;
import com.braralor.meshlamp.R;
import com.braralor.meshlamp.ui.activity.SettingActivity;
import com.braralor.meshlamp.ui.fragment.BaseFragment;
import com.braralor.meshlamp.views.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ControlAlarmFragment extends BaseFragment {
    private ListView mListView;

    private ImageView mAddNewAlarm;
    /**
     * The mesh address comes from the "mCurrMeshAddress" extra and is 1 when that extra is absent.
     * It is used as the lampMap key, as the command target and, as a decimal string, as the
     * saveTimers key.
     */
    private int mMessAddress;
    public View mRootView;
    private MeshDevice mCurrDevice;
    /**
     * The rows shown by the adapter. They are rebuilt from the device's timers in onResume, and a
     * delete removes the row here as well as from the device's map.
     */
    private List<ik> mAlarmBeanList;
    private AlarmDataAdapter mAlarmDataAdapter;
    private boolean isControlDevice = false;


    public ControlAlarmFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_alarm, container, false);
        mListView = (ListView) rootView.findViewById(R.id.alarm_data_list_view);
        mRootView = rootView;
        mAddNewAlarm = (ImageView) rootView.findViewById(R.id.add_new_device_alarm);
        rootView.findViewById(R.id.ll_back_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        mMessAddress = getActivity().getIntent().getIntExtra("mCurrMeshAddress", 1);
        isControlDevice = getActivity().getIntent().getBooleanExtra(jj.e, false);
        mAlarmDataAdapter = new AlarmDataAdapter();
        mListView.setAdapter(mAlarmDataAdapter);
        // This is null when lampMap has no entry for the address. onResume then leaves the list
        // unbuilt, getCount reports 0, and adding is refused like for an offline device.
        mCurrDevice = MeshLampManager.lampMap.get(mMessAddress);
        mAddNewAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCurrDevice == null) {
                    showToast(R.string.alarm_online_reminder);
                    return;
                }
                // Free ids are looked for from 2 up to 4, and the first id with no timers entry is
                // used. When 2, 3 and 4 are all taken, the loop ends with i = 5 and the
                // maximum-alarm toast is shown instead.
                int i = 2;
                for (; i < 5; i++) {
                    if (mCurrDevice.timers.get(i) == null) {
                        break;
                    }
                }
                if (i < 5 && i != 0) {
                    // Adding opens page type 3 with the free id and "type" 0. Editing below opens
                    // the same page with the row's own index and its time fields, and sends no
                    // "type" extra.
                    Intent intent = new Intent(getActivity(), SettingActivity.class);
                    intent.putExtra("page_type", 3);
                    intent.putExtra("id", i);
                    intent.putExtra("mCurrMeshAddress", mMessAddress);
                    intent.putExtra("type", 0);
                    startActivity(intent);
                } else {
                    showToast(getResources().getString(R.string.max_alarm_reminder));
                }
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mCurrDevice != null) {
            if (mAlarmBeanList == null) {
                mAlarmBeanList = new ArrayList<>();
            } else {
                mAlarmBeanList.clear();
            }
            // Entries whose id field index equals 1 are left out of the list. The map is keyed by that
            // same id, as turnOff and deleteAlarm use l.get(a) and l.remove(a).
            for (int i = 0; i < mCurrDevice.timers.size(); i++) {
                if (mCurrDevice.timers.valueAt(i).index != 1) {
                    mAlarmBeanList.add(mCurrDevice.timers.valueAt(i));
                }
            }

            // Rows are sorted by ascending l: entries with l values 7, 3 and 5 are listed as 3, 5,
            // 7.
            Collections.sort(mAlarmBeanList, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareAlarms((ik) o1, (ik) o2);
                }

                public int compareAlarms(ik timer, ik timer1) {
                    return timer.l - timer1.l;
                }
            });
        }
        // This runs on every resume, so the list shows whatever the device's timers map holds at
        // that moment.
        mAlarmDataAdapter.notifyDataSetChanged();
    }

    /**
     * Caches the views of one row. getView stores it as the row's tag, so findViewById runs only
     * once for each inflated row view.
     */
    static class AlarmItemHolder{
        private SwipeMenuLayout swipeMenu;
        private TextView alarmWeekText;
        private TextView alarmTimeText;
        private SwitchCompat alarmStatusSwitch;
        private TextView alarmEventText;
        private TextView editButton;
        private TextView deleteButton;
    }

    class AlarmDataAdapter extends BaseAdapter {
        private AlarmDataAdapter() {
        }

        @Override
        public Object getItem(int i) {
            return getAlarm(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public int getCount() {
            if (mAlarmBeanList != null) {
                return mAlarmBeanList.size();
            } else {
                return 0;
            }
        }

        public ik getAlarm(int position) {
            return mAlarmBeanList.get(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View mView;
            final AlarmItemHolder finalHolder;
            if (convertView == null) {
                mView = View.inflate(getActivity(), R.layout.device_alarm_item, null);
                AlarmItemHolder holder = new AlarmItemHolder();
                holder.swipeMenu = (SwipeMenuLayout) mView.findViewById(R.id.swipeMenu);
                holder.alarmStatusSwitch = (SwitchCompat) mView.findViewById(R.id.alarm_status);
                holder.alarmTimeText = (TextView) mView.findViewById(R.id.alarm_time_data);
                holder.alarmWeekText = (TextView) mView.findViewById(R.id.alarm_week_data);
                holder.alarmEventText = (TextView) mView.findViewById(R.id.alarm_event);
                holder.editButton = (TextView) mView.findViewById(R.id.edit_alarm);
                holder.deleteButton = (TextView) mView.findViewById(R.id.delete_alarm);
                mView.setTag(holder);
                finalHolder = holder;
            } else {
                mView = convertView;
                finalHolder = (AlarmItemHolder) convertView.getTag();
            }
            final ik alarmData = mAlarmBeanList.get(position);
            if (alarmData == null) {
                return mView;
            }
            // A reused row still holds the listener of the alarm it showed before.
            finalHolder.alarmStatusSwitch.setOnCheckedChangeListener(null);
            // A non-zero e takes the repeating branch. The int array that jm.a returns for e is
            // walked by index, each non-zero entry adds the week_data name at that index, and the
            // alarm_event_data entry at index g is appended after a comma.
            if (alarmData.e != 0) {
                finalHolder.alarmStatusSwitch.setChecked(alarmData.f);
                int[] weekDays = jm.a(alarmData.e);
                StringBuffer mStringBuffer = new StringBuffer();
                for (int i = 0; i < weekDays.length; i++) {
                    if (weekDays[i] != 0) {
                        mStringBuffer.append(getActivity().getResources().getStringArray(R.array.week_data)[i]).append(" ");
                    }
                }
                mStringBuffer.append(",  ").append(getResources().getStringArray(R.array.alarm_event_data)[alarmData.g]);
                finalHolder.alarmWeekText.setText(mStringBuffer);
            } else {
                // When e is zero, the row reads never_repeat followed by the event name at index
                // g.
                finalHolder.alarmWeekText.setText(getString(R.string.never_repeat) + ", " + getResources().getStringArray(R.array.alarm_event_data)[alarmData.g]);
                if (alarmData.f) {
                    // For a one-time entry whose f is true, f is reset to !jm.a(alarmData) while
                    // the switch still shows on for this bind. The next bind then uses the new
                    // value of f.
                    alarmData.f = !jm.a(alarmData);
                    finalHolder.alarmStatusSwitch.setChecked(true);
                } else {
                    finalHolder.alarmStatusSwitch.setChecked(false);
                }
            }
            // The listener is attached after setChecked, so the programmatic check above sends no
            // command.
            finalHolder.alarmStatusSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // mCurrDevice is not null here, because rows exist only after onResume built
                    // mAlarmBeanList from it.
                    if (mCurrDevice.status == ConnectionStatus.OFFLINE) {
                        showToast("Device is offline.Unable to Change");
                    } else {
                        if (isChecked) {
                            alarmData.f = true;
                            turnOn(alarmData);
                        } else {
                            mAlarmBeanList.get(position).f = false;
                            turnOff(alarmData);
                        }
                    }
                }
            });
            finalHolder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finalHolder.swipeMenu.quickClose();
                    Intent intent = new Intent(getActivity(), SettingActivity.class);
                    intent.putExtra("page_type", 3);
                    intent.putExtra("id", alarmData.index);
                    intent.putExtra("hour", alarmData.c);
                    intent.putExtra("Dur", alarmData.e);
                    intent.putExtra("Min", alarmData.d);
                    intent.putExtra("mode", alarmData.g);
                    intent.putExtra("mCurrMeshAddress", mMessAddress);
                    startActivity(intent);
                }
            });
            finalHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finalHolder.swipeMenu.quickClose();
                    if (mCurrDevice.status == ConnectionStatus.OFFLINE) {
                        showToast(R.string.device_offline_not_set);
                    } else {
                        // The row leaves the displayed list here and the device's map in
                        // deleteAlarm. Both removals are needed, because onResume does not run
                        // again to rebuild the list.
                        mAlarmBeanList.remove(alarmData);
                        deleteAlarm(alarmData);
                    }
                }
            });
            // The time label is built from c and d by TimeFormatUtils.formatTime.
            finalHolder.alarmTimeText.setText(TimeFormatUtils.formatTime(alarmData.c, alarmData.d));
            return mView;
        }

        /**
         * Clears f on the map entry with the same index and sends an 8-byte payload of 1 and the
         * index, followed by six zeros. The whole map is then saved. mAlarmBeanList holds the
         * objects taken from the map in onResume, so the cleared f also shows in the list.
         */
        private void turnOff(final ik mAlarm) {
            mCurrDevice.timers.get(mAlarm.index).f = false;
            LampCommandSender.sendCommand(mMessAddress, (byte) -27, new byte[] { 1, (byte) mAlarm.index, 0, 0, 0, 0, 0, 0 });
            // The whole timers map is saved in compact JSON under the address as a decimal string:
            // address 12 is saved under "12".
            MeshLampManager.deviceStore().saveTimers(MeshLampDataParser.timersToJsonCompact(MeshLampManager.lampMap.get(mMessAddress).timers).toString(), Integer.toString(mMessAddress));
            MeshLampManager.mainHandler.post(new Runnable() {
                @Override public void run() {
                    notifyDataSetChanged();
                    showToast(getString(R.string.off));
                }
            });

        }

        /**
         * The model byte comes from two ranges. When e == 0 it is 0x80, 0x81 or 0x82, and
         * otherwise it is 0x90, 0x91 or 0x92, for g equal to 0, 1 or anything else. For example, e
         * = 5 with g = 1 gives 0x91, and e = 0 with g = 4 gives 0x82.
         */
        private void turnOn(final ik mAlarmData) {
            // LampCommandSender.syncTime() runs now, but the alarm command goes out 300 ms later. The stored state and
            // the toast do not wait for it.
            LampCommandSender.syncTime();
            MeshLampManager.lampMap.get(mMessAddress).timers.get(mAlarmData.index).f = true;
            final int model;
            if (mAlarmData.e == 0) {
                // For a one-time entry, h and i get the two bytes that jm.b returns for c and d.
                // The delayed command calls jm.b again for the same pair instead of reading h and
                // i.
                mAlarmData.h = jm.b(mAlarmData.c, mAlarmData.d)[0];
                mAlarmData.i = jm.b(mAlarmData.c, mAlarmData.d)[1];
                if (mAlarmData.g == 0) {
                    model = 0x80;
                } else if (mAlarmData.g == 1) {
                    model = 0x81;
                } else {
                    model = 0x82;
                }
            } else {
                if (mAlarmData.g == 0) {
                    model = 0x90;
                } else if (mAlarmData.g == 1) {
                    model = 0x91;
                } else {
                    model = 0x92;
                }
            }
            MeshLampManager.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The 9-byte payload is 2, the index and model, then either 0 and e for a
                    // repeating entry or the two jm.b bytes for a one-time entry. After these come
                    // c, d and a 0, and the last byte is jm.g of g - 2 when g is above 1, else
                    // jm.g(-1). For g = 3 the last byte is jm.g(1). The cast keeps only the low 8
                    // bits of e.
                    LampCommandSender.sendCommand(mMessAddress, (byte) -27, new byte[] { 2, (byte) mAlarmData.index, (byte) model,// mode
                            mAlarmData.e != 0 ? 0 : jm.b(mAlarmData.c, mAlarmData.d)[0],
                            (byte) (mAlarmData.e != 0 ? mAlarmData.e : jm.b(mAlarmData.c, mAlarmData.d)[1]),
                            (byte) mAlarmData.c, (byte) mAlarmData.d, 0,
                            jm.g(mAlarmData.g > 1 ? mAlarmData.g - 2 : -1) });
                }
            }, 300);
            MeshLampManager.deviceStore().saveTimers(MeshLampDataParser.timersToJsonCompact(MeshLampManager.lampMap.get(mMessAddress).timers).toString(), Integer.toString(mMessAddress));
            MeshLampManager.mainHandler.post(new Runnable() {
                @Override public void run() {
                    notifyDataSetChanged();
                    showToast(getString(R.string.on));
                }
            });

        }
    }

    /**
     * Removes the map entry by index and sends the payload { 1, index }. (byte) 0xe5 is the same
     * byte as the (byte) -27 used by turnOn and turnOff. The map left after the removal is then
     * saved under the address.
     */
    private void deleteAlarm(final ik mAlarmData) {
        MeshLampManager.lampMap.get(mMessAddress).timers.remove(mAlarmData.index);
        LampCommandSender.sendCommand(mMessAddress, (byte) 0xe5, new byte[] { 1, (byte) mAlarmData.index });
        MeshLampManager.deviceStore().saveTimers(MeshLampDataParser.timersToJsonCompact(MeshLampManager.lampMap.get(mMessAddress).timers).toString(), Integer.toString(mMessAddress));

        // The refresh is queued through mainHandler, so it runs after this click returns.
        MeshLampManager.mainHandler.post(new Runnable() {
            @Override public void run() {
                mAlarmDataAdapter.notifyDataSetChanged();
            }
        });

    }

}
