/*
 * Lists and edits the alarms stored in one mesh device's timers map, and keeps the device, the
 * local store and the on-screen list in step. onCreateView looks up the device and wires the add
 * button, which opens SettingActivity for the first free slot. onResume rebuilds the displayed
 * list from the map and sorts it. Row switches and delete actions change the map, send an 0xE5
 * command through LampCommandSender, save the whole map with deviceStore().saveTimers and post an
 * adapter refresh to mainHandler. The list holds the same ik objects as the map, so a flag set
 * through one is seen through the other.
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

/**
 * Alarms of the device whose address comes in the "mCurrMeshAddress" extra (default 1), looked up
 * in lampMap.
 */
public class AlarmFragment extends BaseFragment {
    private ImageView mAddNewAlarm;
    /**
     * Sorted copy of the values in mCurrDevice.timers, which the adapter shows. It stays null
     * until the first onResume that has a device, and getCount reports that as 0 rows.
     */
    private List<ik> mAlarmBeanList;
    private AlarmAdapter mAlarmDataAdapter;
    private MeshDevice mCurrDevice;
    private ListView mListView;
    public View mRootView;
    /**
     * Every command, store key and lampMap lookup in this fragment uses this address.
     */
    private int mMessAddress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alarm, container, false);
        mListView = view.findViewById(R.id.alarm_data_list_view);
        mRootView = view;
        mAddNewAlarm = view.findViewById(R.id.add_new_device_alarm);
        view.findViewById(R.id.ll_back_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        mMessAddress = getActivity().getIntent().getIntExtra("mCurrMeshAddress", 1);
        mAlarmDataAdapter = new AlarmAdapter();
        mListView.setAdapter(mAlarmDataAdapter);
        // This can be null when lampMap has no entry. onResume checks for that, and adding is
        // refused like for an offline device.
        mCurrDevice = MeshLampManager.lampMap.get(mMessAddress);
        mAddNewAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCurrDevice == null) {
                    showToast(R.string.alarm_online_reminder);
                    return;
                }
                // Alarm slots are ids 1 to 4 in mCurrDevice.timers, and the first free one is taken.
                // For example, with 1 and 2 used, id becomes 3. With all four used, id stays 0.
                int id = 0;
                for (int i = 1; i < 5; i++) {
                    if (mCurrDevice.timers.get(i) == null) {
                        id = i;
                        break;
                    }
                }
                // id is 0 only when slots 1 to 4 are all taken, so the upper bound never decides
                // here. A new alarm passes type 0 and no time fields, unlike the edit action in
                // getView.
                if (id < 5 && id != 0) {
                    Intent intent = new Intent(getActivity(), SettingActivity.class);
                    intent.putExtra("page_type", 1);
                    intent.putExtra("id", id);
                    intent.putExtra("mCurrMeshAddress", mMessAddress);
                    intent.putExtra("type", 0);
                    startActivity(intent);
                } else {
                    showToast(getResources().getString(R.string.max_alarm_reminder));
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mCurrDevice != null) {
            // Cleared and refilled on every resume, so the list matches the timers map as it
            // stands on return from SettingActivity.
            if (mAlarmBeanList == null) {
                mAlarmBeanList = new ArrayList<>();
            } else {
                mAlarmBeanList.clear();
            }
            // Walks the SparseArray by position with valueAt and takes each stored alarm whatever
            // its key.
            for (int i = 0; i < mCurrDevice.timers.size(); i++) {
                mAlarmBeanList.add(mCurrDevice.timers.valueAt(i));
            }
            // Sorted ascending by field l. For example, alarms with l values 30, 10 and 20 are
            // shown in the order 10, 20, 30.
            Collections.sort(mAlarmBeanList, new Comparator() {
                @Override
                public int compare(Object o, Object o1) {
                    return compareAlarms((ik) o, (ik) o1);
                }

                public int compareAlarms(ik o, ik t1) {
                    return o.l - t1.l;
                }
            });
        }
        // Also runs when mCurrDevice is null. The list was then never created, so the page shows
        // no rows.
        mAlarmDataAdapter.notifyDataSetChanged();
    }

    /**
     * Removes the alarm from the map keyed by ik.index. It then passes opcode 0xE5 with payload {0x01,
     * id} to sendCommand and hands the serialized map to deviceStore().saveTimers.
     */
    private void deleteAlarm(ik alarmBean) {
        // The map entry is removed first, so the JSON saved below no longer holds this alarm.
        MeshLampManager.lampMap.get(mMessAddress).timers.remove(alarmBean.index);
        LampCommandSender.sendCommand(mMessAddress, (byte) 0xE5, new byte[]{0x01, (byte) alarmBean.index});
        MeshLampManager.deviceStore().saveTimers(MeshLampDataParser.timersToJsonCompact(MeshLampManager.lampMap.get(mMessAddress).timers).toString(), Integer.toString(mMessAddress));
        MeshLampManager.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                mAlarmDataAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Caches the views of one device_alarm_item row. getView stores it with setTag and reads it
     * back when the row is reused.
     */
    static class ViewHolder {
        TextView timeText;
        TextView weekText;
        SwitchCompat statusSwitch;
        SwipeMenuLayout swipeMenu;
        TextView editView;
        TextView deleteView;
        TextView eventText;

    }

    /**
     * Reads the enclosing fragment's mAlarmBeanList directly, so after that list changes, a
     * refresh is enough to redraw.
     */
    class AlarmAdapter extends BaseAdapter {
        private AlarmAdapter() {
        }

        @Override
        public Object getItem(int i) {
            return getAlarm(i);
        }

        @Override
        public int getCount() {
            if (mAlarmBeanList != null) {
                return mAlarmBeanList.size();
            }
            return 0;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        public ik getAlarm(int i) {
            return mAlarmBeanList.get(i);
        }


        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder clickHolder;
            if (view == null) {
                view = View.inflate(getActivity(), R.layout.device_alarm_item, null);
                clickHolder = new ViewHolder();
                clickHolder.swipeMenu = view.findViewById(R.id.swipeMenu);
                clickHolder.statusSwitch = (SwitchCompat) view.findViewById(R.id.alarm_status);
                clickHolder.timeText = (TextView) view.findViewById(R.id.alarm_time_data);
                clickHolder.weekText = (TextView) view.findViewById(R.id.alarm_week_data);
                clickHolder.eventText = (TextView) view.findViewById(R.id.alarm_event);
                clickHolder.editView = (TextView) view.findViewById(R.id.edit_alarm);
                clickHolder.deleteView = view.findViewById(R.id.delete_alarm);
                view.setTag(clickHolder);
            } else {
                clickHolder = (ViewHolder) view.getTag();
            }
            final ik alarmBean = mAlarmBeanList.get(position);
            if (alarmBean == null) {
                return view;
            }
            // A reused row still holds the listener of the alarm it showed before.
            clickHolder.statusSwitch.setOnCheckedChangeListener(null);
            // When e is 0, the row shows the never-repeat label and the event name indexed by g.
            // Otherwise it lists day names.
            if (alarmBean.e == 0) {
                clickHolder.weekText.setText(getString(R.string.never_repeat) + ", " + getResources().getStringArray(R.array.alarm_event_data)[alarmBean.g]);
                if (alarmBean.f) {
                    // The switch is drawn on for this pass, while f is rewritten from jm.a, so a
                    // later redraw may show it off.
                    alarmBean.f = !jm.a(alarmBean);
                    clickHolder.statusSwitch.setChecked(true);
                } else {
                    clickHolder.statusSwitch.setChecked(false);
                }
            } else {
                clickHolder.statusSwitch.setChecked(alarmBean.f);
                StringBuffer week = new StringBuffer();
                // Each nonzero position j in the array from jm.a adds the j-th week_data name.
                // Example: nonzero values at positions 0 and 2 give the first and third names,
                // each followed by a space, then ",  " and the event label.
                int[] weekForDayData = jm.a(alarmBean.e);
                for (int j = 0; j < weekForDayData.length; j++) {
                    if (weekForDayData[j] != 0) {
                        week.append(getActivity().getResources().getStringArray(R.array.week_data)[j]);
                        week.append(" ");
                    }
                }
                clickHolder.weekText.setText(week.append(",  ").append(getResources().getStringArray(R.array.alarm_event_data)[alarmBean.g]));
            }
            // Attached only after setChecked, so the setChecked calls above send no commands.
            clickHolder.statusSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (mCurrDevice.status == ConnectionStatus.OFFLINE) {
                        showToast("Device is offline.Unable to Change");
                        return;
                    }

                    // Both branches set f on the list item before sending. turnOn and turnOff then
                    // set it on the map entry for the same index as well.
                    if (b) {
                        alarmBean.f = true;
                        turnOn(alarmBean);

                    } else {
                        mAlarmBeanList.get(position).f = false;
                        turnOff(alarmBean);
                    }
                }
            });
            final ViewHolder finalClickHolder = clickHolder;
            clickHolder.editView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The swipe menu is closed first. The row's c, d, e and g then go along as the
                    // hour, Min, Dur and mode extras, together with the slot id.
                    finalClickHolder.swipeMenu.quickClose();
                    Intent intent = new Intent(getActivity(), SettingActivity.class);
                    intent.putExtra("page_type", 1);
                    intent.putExtra("id", alarmBean.index);
                    intent.putExtra("hour", alarmBean.c);
                    intent.putExtra("Dur", alarmBean.e);
                    intent.putExtra("Min", alarmBean.d);
                    intent.putExtra("mode", alarmBean.g);
                    intent.putExtra("mCurrMeshAddress", mMessAddress);
                    startActivity(intent);
                }
            });
            clickHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finalClickHolder.swipeMenu.quickClose();
                    // Deletion is refused offline before anything is removed, so the list, the map
                    // and the store stay unchanged.
                    if (mCurrDevice.status == ConnectionStatus.OFFLINE) {
                        showToast(R.string.device_offline_not_set);
                        return;
                    }

                    // Removed from the displayed list here and from the map inside deleteAlarm.
                    // Both are needed because the adapter reads only the list.
                    mAlarmBeanList.remove(alarmBean);
                    deleteAlarm(alarmBean);
                }
            });
            clickHolder.timeText.setText(TimeFormatUtils.formatTime(alarmBean.c, alarmBean.d));
            return view;
        }

        /**
         * Sends the 0xE5 command with first byte 0x01, the slot id and six zero bytes, then saves
         * the whole map and posts a refresh with a toast.
         */
        private void turnOff(ik alarmBean) {
            mCurrDevice.timers.get(alarmBean.index).f = false;
            LampCommandSender.sendCommand(mMessAddress, (byte) 0xE5, new byte[]{0x01, (byte) alarmBean.index, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00});
            MeshLampManager.deviceStore().saveTimers(MeshLampDataParser.timersToJsonCompact(MeshLampManager.lampMap.get(mMessAddress).timers).toString(), Integer.toString(mMessAddress));
            MeshLampManager.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                    showToast(getString(R.string.off));
                }
            });
        }

        private void turnOn(final ik alarmBean) {
            // syncTime runs first. The alarm command leaves 300 ms later, while the map flag, the
            // saved JSON and the row refresh are updated at once.
            LampCommandSender.syncTime();
            MeshLampManager.lampMap.get(mMessAddress).timers.get(alarmBean.index).f = true;

            int content;
            // content depends on e and g. Example: e nonzero with g 1 gives -111, which the byte
            // cast sends as 0x91, and e 0 with g 0 gives -128, sent as 0x80. Any g above 1 takes
            // the last branch.
            if (alarmBean.e == 0) {
                // When e is 0, the two values from jm.b are stored on the ik as h and i, and they
                // are also sent as the fourth and fifth command bytes.
                alarmBean.h = jm.b(alarmBean.c, alarmBean.d)[0];
                alarmBean.i = jm.b(alarmBean.c, alarmBean.d)[1];
                if (alarmBean.g == 0) {
                    content = -128;
                } else if (alarmBean.g == 1) {
                    content = -127;
                } else {
                    content = -126;
                }
            } else {
                if (alarmBean.g == 0) {
                    content = -112;
                } else if (alarmBean.g == 1) {
                    content = -111;
                } else {
                    content = -110;
                }
            }
            final int ct = content;
            MeshLampManager.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Nine bytes in this order: 0x02, the slot id, content, then either 0 and e or
                    // the two jm.b values, then c, d, 0x00, and jm.g of g minus 2, or of -1 when g
                    // is 0 or 1. The fields are read when the runnable runs, not when it is
                    // posted.
                    LampCommandSender.sendCommand(mMessAddress, (byte) 0xE5, new byte[]{0x02, (byte) alarmBean.index, (byte) ct, alarmBean.e != 0 ? (byte) 0 : jm.b(alarmBean.c, alarmBean.d)[0], alarmBean.e != 0 ? (byte) alarmBean.e : jm.b(alarmBean.c, alarmBean.d)[1], (byte) alarmBean.c, (byte) alarmBean.d, 0x00, jm.g(alarmBean.g > 1 ? alarmBean.g - 2 : -1)});

                }
            }, 300);
            MeshLampManager.deviceStore().saveTimers(MeshLampDataParser.timersToJsonCompact(MeshLampManager.lampMap.get(mMessAddress).timers).toString(), Integer.toString(mMessAddress));
            MeshLampManager.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                    showToast(getString(R.string.on));
                }
            });
        }

    }
}
