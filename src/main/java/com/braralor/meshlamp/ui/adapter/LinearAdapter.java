/*
 * Adapter for device rows, backed by its own clone of a SparseArray keyed by mesh address. The
 * list can be replaced whole, patched for one device, refreshed from MeshLampManager.lampMap by
 * refreshGroup, or emptied. Rows of two product categories get a click handler that opens
 * MoreActivity's switch page with the device's address, connection state and kind; other rows get
 * no handler.
 */
package com.braralor.meshlamp.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braralor.meshlamp.R;
import com.braralor.meshlamp.ui.activity.MoreActivity;
import com.telink.bluetooth.light.ConnectionStatus;
import com.tuya.smart.common.MeshLampManager;
import com.tuya.smart.common.MeshDevice;

/**
 * The device list's rows: a device's icon and name, by address. A switch or socket row opens
 * its switch page.
 */
public class LinearAdapter extends RecyclerView.Adapter<LinearAdapter.DeviceHolder> {
    /**
     * Shallow clone of the caller's array, so removing a row leaves the caller's array intact
     * while the MeshDevice objects stay shared.
     */
    private SparseArray<MeshDevice> mData;
    private final Context mContext;

    public LinearAdapter(SparseArray<MeshDevice> data, Context context) {
        mData = data.clone();
        mContext = context;
    }

    public void refreshData(SparseArray<MeshDevice> devices) {
        mData = devices.clone();
        notifyDataSetChanged();
    }

    /** 0x02 updates the row of the device, 0x03 removes it. */
    public void refreshData(MeshDevice device, int what) {
        // Rows are matched by mesh address; a device not already listed is ignored, never added.
        int index = mData.indexOfKey(device.meshAddress);
        if (index < 0) {
            return;
        }
        // Any code other than 0x03 is handled as an update, not only 0x02.
        if (what == 0x03) {
            mData.removeAt(index);
            notifyItemRemoved(index);
        } else {
            // The index from indexOfKey equals the adapter position, since onBindViewHolder reads
            // rows with valueAt.
            mData.setValueAt(index, device);
            notifyItemChanged(index);
        }
    }

    /** Shows the names and icons the devices have now in lampMap. */
    public void refreshGroup() {
        // The null check sits in the loop condition, so a null lampMap skips every row but the
        // list is still redrawn.
        for (int n = 0; MeshLampManager.lampMap != null && n < mData.size(); n++) {
            MeshDevice stored = MeshLampManager.lampMap.get(mData.keyAt(n));
            if (stored != null) {
                mData.valueAt(n).name = stored.name;
                mData.valueAt(n).productUuid = stored.productUuid;
                mData.valueAt(n).refreshIcon();
            }
        }
        notifyDataSetChanged();
    }

    public void clearCurrData() {
        mData.clear();
        notifyDataSetChanged();
    }

    @Override
    public DeviceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DeviceHolder(LayoutInflater.from(mContext).inflate(R.layout.view_device_item, parent, false));
    }

    @Override
    public void onBindViewHolder(DeviceHolder holder, int position) {
        final MeshDevice device = mData.valueAt(position);
        holder.icon.setImageResource(device.iconRes);
        holder.name.setText(device.name);
        // High byte of the product id, e.g. 0xA701 >> 8 gives 0xA7.
        final int category = device.productUuid >> 8;
        // Passing null clears a listener left on a recycled holder, so rows of other categories
        // cannot open the page.
        holder.itemView.setOnClickListener(category != 0xA7 && category != 0xA8 ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MoreActivity.class);
                intent.putExtra("page_type", MoreActivity.PAGE_SWITCH);
                intent.putExtra("mCurrMeshAddress", device.meshAddress);
                intent.putExtra("connect_status", device.status == ConnectionStatus.ON ? 1 : 0);
                // True for 0xA7 and false for 0xA8, the only two categories that reach this
                // handler.
                intent.putExtra("is_switch", category == 0xA7);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /** A row of view_device_item: a device's icon and name. */
    public static class DeviceHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView name;

        public DeviceHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_device_icon);
            name = view.findViewById(R.id.tv_device_name);
        }
    }
}
