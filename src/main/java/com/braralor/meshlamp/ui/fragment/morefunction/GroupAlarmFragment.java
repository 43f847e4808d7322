/*
 * Shows the group alarms kept in MeshLampManager.getGroupAlarms() as a swipeable list and lets the
 * user add, edit, switch and delete them for the mesh address passed in the activity intent.
 * onCreateView wires the list, the back view and the add button. onResume rebuilds mAlarmBeanList
 * from getGroupAlarms() each time the screen returns, sorted by field l. Adding and editing hand
 * off to SettingActivity with page_type 2 and a slot id. Switching and deleting happen here: they
 * change the stored entry, write the whole set through meshStore().saveGroupAlarms, send a command
 * with byte -27 to mCurrMeshAddress, and post a list refresh on mainHandler.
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

import com.tuya.smart.common.ik;
import com.tuya.smart.common.MeshLampManager;
import com.tuya.smart.common.MeshGroup;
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

public class GroupAlarmFragment extends BaseFragment {
    private ListView mListView;
    private ImageView mAddNewAlarm;
    private AlarmDataAdapter mAlarmDataAdapter;
    /**
     * Adapter data, null until the first onResume (getCount then returns 0). Rebuilt from
     * getGroupAlarms() on every resume and holds the same ik objects that valueAt returns.
     */
    private List<ik> mAlarmBeanList;

    /**
     * Target address for every command sent from this screen, and forwarded to SettingActivity so
     * that screen acts on the same address.
     */
    public int mCurrMeshAddress;
    public View mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_alarm, container, false);
        mListView = (ListView) mView.findViewById(R.id.alarm_data_list_view);
        mRootView = mView;
        mAddNewAlarm = (ImageView) mView.findViewById(R.id.add_new_device_alarm);
        // 65535 is the default when the extra is absent. onResume treats it as "no single address"
        // and skips the groupMap lookup.
        mCurrMeshAddress = getActivity().getIntent().getIntExtra("mCurrMeshAddress", 65535);
        mView.findViewById(R.id.ll_back_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        // The adapter reads mAlarmBeanList on each refresh, so onResume and the switch and delete
        // handlers only need to change that list and call notifyDataSetChanged.
        mAlarmDataAdapter = new AlarmDataAdapter();
        mListView.setAdapter(mAlarmDataAdapter);

        mAddNewAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // first free alarm slot between 5 and 14, 0 if none
                int id = 0;
                // Slots below 5 are never offered here. Example: with keys 5 and 6 in use, the
                // loop stops at 7 and the new alarm gets id 7.
                for (int i = 5; i < 15; i++) {
                    if (MeshLampManager.getInstance().getGroupAlarms().get(i) == null) {
                        id = i;
                        break;
                    }
                }
                // When all ten keys from 5 to 14 are taken, id keeps its initial 0, so this range
                // test sends that case to the limit toast.
                if (id <= 14 && id >= 5) {
                    Intent settingAlarm = new Intent(getActivity(), SettingActivity.class);
                    settingAlarm.putExtra("page_type", 2);
                    settingAlarm.putExtra("id", id);
                    settingAlarm.putExtra("mCurrMeshAddress", mCurrMeshAddress);
                    startActivity(settingAlarm);
                } else
                    showToast(getResources().getString(R.string.max_alarm_reminder));
            }
        });

        return mView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Any address other than 65535 must still be present in groupMap, otherwise the screen closes
        // instead of listing alarms.
        if (mCurrMeshAddress != 65535 && MeshLampManager.groupMap.get(mCurrMeshAddress) == null) {
            getActivity().finish();
        } else {
            // The list is reused across resumes and cleared rather than replaced, so the adapter
            // always reads the field that is current.
            if (mAlarmBeanList == null) {
                mAlarmBeanList = new ArrayList<>();
            } else
                mAlarmBeanList.clear();

            // Positions 0..size()-1 of valueAt give every stored alarm once, in the collection's
            // own key order, before the sort below reorders them.
            if (MeshLampManager.getInstance().getGroupAlarms() != null) {
                for (int i = 0; i < MeshLampManager.getInstance().getGroupAlarms().size(); i++) {
                    mAlarmBeanList.add(MeshLampManager.getInstance().getGroupAlarms().valueAt(i));
                }

                Collections.sort(mAlarmBeanList, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareAlarms((ik) o1, (ik) o2);
                    }

                    // Ascending by l. Example: l values 7 and 3 give 3 - 7 = -4 for the pair (3,
                    // 7), so the alarm with l 3 is listed first.
                    public int compareAlarms(ik alarm1, ik alarm2) {
                        return alarm1.l - alarm2.l;
                    }
                });
                mAlarmDataAdapter.notifyDataSetChanged();
            }


        }
    }

    /**
     * Sends a two-byte payload {1, id} with command byte -27, drops the entry from getGroupAlarms() by
     * its key index, then writes the remaining set through meshStore().saveGroupAlarms. The caller has already removed it
     * from mAlarmBeanList.
     */
    private void deleteLocalAlarmData(final ik event) {
        // The command goes out before the local removal, so the device is told to drop the slot
        // even if the later save does not complete.
        LampCommandSender.sendCommand(mCurrMeshAddress, (byte) -27, new byte[]{1, (byte) event.index});
        MeshLampManager.getInstance().getGroupAlarms().remove(event.index);
        MeshLampManager.meshStore().saveGroupAlarms(MeshLampManager.getInstance().getCurrentMesh().name,
                MeshLampDataParser.timersToJson(MeshLampManager.getInstance().getGroupAlarms()).toString());
        // The refresh is posted to mainHandler instead of being run here, so the list redraws on
        // the next pass of that handler's queue.
        MeshLampManager.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                mAlarmDataAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Binds one swipe row per entry of mAlarmBeanList, and owns the switch logic that sends enable
     * and disable commands for a row.
     */
    class AlarmDataAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (mAlarmBeanList != null) {
                return mAlarmBeanList.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return getAlarmBean(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.group_alarm_item, null);
                holder = new ViewHolder();
                holder.swipeMenu = (SwipeMenuLayout) convertView.findViewById(R.id.swipeMenu);
                holder.alarmStatus = (SwitchCompat) convertView.findViewById(R.id.alarm_status);
                holder.alarmTime = (TextView) convertView.findViewById(R.id.alarm_time_data);
                holder.alarmWeek = (TextView) convertView.findViewById(R.id.alarm_week_data);
                holder.alarmEvent = (TextView) convertView.findViewById(R.id.alarm_event);
                holder.groupName = (TextView) convertView.findViewById(R.id.group_name);
                holder.editAlarm = (TextView) convertView.findViewById(R.id.edit_alarm);
                holder.deleteAlarm = (TextView) convertView.findViewById(R.id.delete_alarm);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The list may have been rebuilt since the row was recycled, so the alarm is fetched
            // fresh by position on each bind.
            final ik alarm = mAlarmBeanList.get(position);
            if (alarm == null) return convertView;
            // A reused row still holds the listener of the alarm it showed before.
            holder.alarmStatus.setOnCheckedChangeListener(null);

            // extra == 0 shows no group label. 0xFFFF is the same value as the default address, 65535,
            // and gets the "all devices" text.
            if (alarm.extra != 0) {
                if (alarm.extra == 0xFFFF) {
                    holder.groupName.setText(getString(R.string.all_device));
                } else {
                    MeshGroup group = MeshLampManager.groupMap.get(alarm.extra);
                    holder.groupName.setText(group.name);
                }
            } else {
                holder.groupName.setText("");
            }
            // A nonzero e takes the repeating branch: the switch shows f as stored, and the text
            // lists the selected days.
            if (alarm.e != 0) {
                holder.alarmStatus.setChecked(alarm.f);
                StringBuffer weeks = new StringBuffer();
                // Each nonzero slot i of the returned array adds week_data[i] and a space.
                // Example: {0,1,0,0,0,0,1} yields the strings at indices 1 and 6.
                int[] selectedDayOfWeekArr = jm.a(alarm.e);
                for (int i = 0; i < selectedDayOfWeekArr.length; i++) {
                    if (selectedDayOfWeekArr[i] != 0) {
                        String weekStr = getActivity().getResources().getStringArray(R.array.week_data)[i];
                        weeks.append(weekStr);
                        weeks.append(" ");
                    }
                }
                // g is used directly as an index into alarm_event_data, and the same g picks the
                // command type in enableAlarm.
                weeks.append(",  ").append(getResources().getStringArray(R.array.alarm_event_data)[alarm.g]);
                holder.alarmWeek.setText(weeks);
            } else {
                holder.alarmWeek.setText(getString(R.string.never_repeat) + ", " + getResources().getStringArray(R.array.alarm_event_data)[alarm.g]);
                if (alarm.f) {
                    // When f was true, it is replaced by the negation of jm.a(alarm), but the
                    // switch is still shown on for this bind. A later bind with f now false takes
                    // the else branch and shows it off.
                    alarm.f = !jm.a(alarm);
                    holder.alarmStatus.setChecked(true);
                } else {
                    holder.alarmStatus.setChecked(false);
                }
            }

            // The listener is attached only after every setChecked call above, so binding a row
            // never sends enable or disable commands.
            holder.alarmStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        alarm.f = true;
                        enableAlarm(alarm);
                    } else {
                        alarm.f = false;
                        disableAlarm(alarm);
                    }
                }
            });
            holder.editAlarm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.swipeMenu.quickClose();
                    Intent settingAlarm = new Intent(getActivity(), SettingActivity.class);
                    settingAlarm.putExtra("page_type", 2);
                    // Editing reuses the alarm's own index as id and passes its c, e, d and g
                    // under the keys hour, Dur, Min and mode. The add path passes only id and the
                    // address.
                    settingAlarm.putExtra("id", alarm.index);
                    settingAlarm.putExtra("hour", alarm.c);
                    settingAlarm.putExtra("Dur", alarm.e);
                    settingAlarm.putExtra("Min", alarm.d);
                    settingAlarm.putExtra("mode", alarm.g);
                    settingAlarm.putExtra("mCurrMeshAddress", mCurrMeshAddress);
                    startActivity(settingAlarm);
                }
            });
            holder.deleteAlarm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.swipeMenu.quickClose();
                    // mAlarmBeanList only holds copies of the values of getGroupAlarms(), so the entry
                    // must be removed from both.
                    mAlarmBeanList.remove(alarm);
                    // The row's ik is passed on, so the command and the removal from
                    // getGroupAlarms() both use its index as the slot key.
                    deleteLocalAlarmData(alarm);
                }
            });
            // c and d are handed as they stand to TimeFormatUtils.formatTime for the row's time
            // text.
            holder.alarmTime.setText(TimeFormatUtils.formatTime(alarm.c, alarm.d));
            return convertView;
        }

        public ik getAlarmBean(int position) {
            return mAlarmBeanList.get(position);
        }

        /**
         * The row's own ik already had f cleared by the switch listener. This sets f on the stored
         * entry at the same index before saving.
         */
        private void disableAlarm(final ik alarm) {
            MeshLampManager.getInstance().getGroupAlarms().get(alarm.index).f = false;
            MeshLampManager.meshStore().saveGroupAlarms(MeshLampManager.getInstance().getCurrentMesh().name,
                    MeshLampDataParser.timersToJson(MeshLampManager.getInstance().getGroupAlarms()).toString());
            // Unlike enableAlarm, the save runs before the send, and the eight-byte payload keeps
            // only the leading 1 and the slot index, with six zero bytes.
            LampCommandSender.sendCommand(mCurrMeshAddress, (byte) -27, new byte[]{1, (byte) alarm.index, 0, 0, 0, 0, 0, 0});
            MeshLampManager.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }

        /**
         * The enable command is sent before the save is checked. A failed save reverts f but does
         * not undo what sendCommand already sent.
         */
        private void enableAlarm(final ik alarm) {
            // f is set on the stored entry before the save below, so the JSON written to meshStore
            // carries the enabled flag.
            MeshLampManager.getInstance().getGroupAlarms().get(alarm.index).f = true;
            LampCommandSender.syncTime();

            // The type byte depends on both e and g. Example: e == 0 and g == 1 give -127. e != 0
            // and g == 2 give -110. Any g above 1 falls to the last choice in each branch.
            int type;
            if (alarm.e == 0) {
                alarm.h = jm.b(alarm.c, alarm.d)[0];
                alarm.i = jm.b(alarm.c, alarm.d)[1];

                type = alarm.g == 0 ? -128 :
                        alarm.g == 1 ? -127 : -126;
            } else {
                type = alarm.g == 0 ? -112 :
                        alarm.g == 1 ? -111 : -110;
            }
            // Nine bytes: 2, slot index, type, two bytes that are jm.b(c, d) when e is 0 (or 0 and
            // e otherwise), then c, d, a zero byte, and the jm.g result.
            byte[] params = new byte[]{
                    2,
                    (byte) alarm.index,
                    (byte) type,
                    (alarm.e != 0) ? 0x00 : jm.b(alarm.c, alarm.d)[0],
                    (byte) ((alarm.e != 0) ? alarm.e : jm.b(alarm.c, alarm.d)[1]),
                    (byte) alarm.c,
                    (byte) alarm.d,
                    (byte) 0,
                    jm.g(alarm.g > 1 ? alarm.g - 2 : -1)};
            // syncTime was called before this send, so that call is always issued ahead of the
            // enable command.
            LampCommandSender.sendCommand(mCurrMeshAddress, (byte) -27, params);
            // -1 from the save marks failure. The flag is then cleared in both the row and
            // getGroupAlarms(), and no refresh is posted.
            if (MeshLampManager.meshStore().saveGroupAlarms(MeshLampManager.getInstance().getCurrentMesh().name,
                    MeshLampDataParser.timersToJson(MeshLampManager.getInstance().getGroupAlarms()).toString()) == -1) {
                showToast(getString(R.string.fail));
                alarm.f = false;
                MeshLampManager.getInstance().getGroupAlarms().get(alarm.index).f = false;
            } else {
                showToast(getString(R.string.success));
                alarm.f = true;
                MeshLampManager.getInstance().getGroupAlarms().get(alarm.index).f = true;
                MeshLampManager.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * Caches a row's views in its tag, so a recycled convertView is bound again without another
     * findViewById.
     */
    static class ViewHolder {
        SwipeMenuLayout swipeMenu;
        SwitchCompat alarmStatus;
        TextView alarmTime;
        TextView alarmWeek;
        TextView alarmEvent;
        TextView groupName;
        TextView editAlarm;
        TextView deleteAlarm;
    }
}
