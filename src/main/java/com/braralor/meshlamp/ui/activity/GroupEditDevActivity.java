/*
 * Edits one group's membership. The group is looked up in MeshLampManager.groupMap by the address
 * extra, and every device in lampMap is listed. Tapping a row updates the member map in memory and
 * sends that device a join or leave command. It then saves the whole member map and redraws the
 * row.
 */
package com.braralor.meshlamp.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braralor.meshlamp.R;
import com.braralor.meshlamp.ui.adapter.LinearAdapter;
import com.telink.bluetooth.light.Opcode;
import com.tuya.smart.common.LampCommandSender;
import com.tuya.smart.common.MeshLampDataParser;
import com.tuya.smart.common.MeshLampManager;
import com.tuya.smart.common.MeshDevice;
import com.tuya.smart.common.MeshGroup;
import com.tuya.smart.common.StatusBarUtils;

/**
 * The members of the group at "mCurrMeshAddress": every device of the mesh, the members marked.
 * Tapping a device adds it to the group or removes it: the device gets the group command and
 * the members are stored.
 */
public class GroupEditDevActivity extends BaseActivity {
    /**
     * The group being edited; its members map stores each member's device address as both key and
     * value.
     */
    private MeshGroup mGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_list_page);
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.main_item_content_color));
        mGroup = MeshLampManager.groupMap.get(getIntent().getIntExtra("mCurrMeshAddress", 0xFFFF));
        ((TextView) findViewById(R.id.tv_header_title)).setText(mGroup.name);
        findViewById(R.id.ll_back_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView list = findViewById(R.id.rv_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new MemberAdapter());
    }

    private void toggle(MeshDevice device) {
        // Read before the change, so member is true when the device is being removed.
        boolean member = mGroup.members.get(device.meshAddress) != null;
        if (member) {
            mGroup.members.remove(device.meshAddress);
        } else {
            mGroup.members.put(device.meshAddress, device.meshAddress);
        }
        // Three bytes: 0 to leave or 1 to join, then the group address low byte first, e.g.
        // joining group 0x8001 gives {1, 0x01, 0x80}.
        LampCommandSender.sendCommand(device.meshAddress, Opcode.BLE_GATT_OP_CTRL_D7.getValue(),
                new byte[]{(byte) (member ? 0 : 1), (byte) (mGroup.meshAddress & 0xFF), (byte) (mGroup.meshAddress >> 8 & 0xFF)});
        // The full member map is saved as JSON each time, keyed by the group address in decimal,
        // e.g. "32769" for 0x8001.
        MeshLampManager.groupStore().saveMembers(MeshLampDataParser.colorIdsToJson(mGroup.members), String.valueOf(mGroup.meshAddress));
    }

    class MemberAdapter extends RecyclerView.Adapter<LinearAdapter.DeviceHolder> {

        @Override
        public LinearAdapter.DeviceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new LinearAdapter.DeviceHolder(LayoutInflater.from(GroupEditDevActivity.this)
                    .inflate(R.layout.view_device_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final LinearAdapter.DeviceHolder holder, int position) {
            // Position is an index into lampMap through valueAt, so rows follow lampMap's own
            // order.
            final MeshDevice device = MeshLampManager.lampMap.valueAt(position);
            // Called before iconRes is read so the row shows the device's current icon.
            device.refreshIcon();
            holder.icon.setImageResource(device.iconRes);
            holder.name.setText(device.name);
            // Members are highlighted with selected_item_color; other rows are made transparent,
            // which clears the colour a recycled row may carry.
            holder.itemView.setBackgroundColor(mGroup.members.get(device.meshAddress) != null
                    ? getResources().getColor(R.color.selected_item_color) : Color.TRANSPARENT);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(device);
                    // The position is read at click time because the row may have moved since it
                    // was bound.
                    notifyItemChanged(holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return MeshLampManager.lampMap.size();
        }
    }
}
