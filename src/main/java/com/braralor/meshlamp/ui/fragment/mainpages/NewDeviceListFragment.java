/*
 * Lays out two three-column grids, one of groups and one of devices, plus a toggle image that
 * hides or shows the group grid. Device data reaches the device adapter through
 * notifyDataSetChanged, which posts the refresh to MeshLampManager.mainHandler. The group adapter
 * is created in onCreateView, but no reference to it is kept.
 */
package com.braralor.meshlamp.ui.fragment.mainpages;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tuya.smart.common.MeshLampManager;
import com.tuya.smart.common.MeshDevice;
import com.tuya.smart.common.MeshGroup;
import com.braralor.meshlamp.R;
import com.braralor.meshlamp.ui.adapter.DeviceGridAdapter;
import com.braralor.meshlamp.ui.adapter.GroupGridAdapter;
import com.braralor.meshlamp.ui.fragment.BaseFragment;

import java.util.List;

public class NewDeviceListFragment extends BaseFragment {
    private ImageView mIvMoreDevice;
    private RecyclerView mGroupGridView;
    private RecyclerView mRecyclerView;
    /**
     * Starts false, so the group grid is visible at first. Each tap of the toggle image flips it.
     */
    public boolean isShowAllDevice = false;
    private DeviceGridAdapter mDeviceAdapter;
    public List<MeshGroup> mGroupList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_device_list, container, false);
        mIvMoreDevice = view.findViewById(R.id.iv_more_room);
        mGroupGridView = view.findViewById(R.id.group_gridview);
        mRecyclerView = view.findViewById(R.id.device_recyclerView);
        mDeviceAdapter = new DeviceGridAdapter(getActivity());
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mRecyclerView.setAdapter(mDeviceAdapter);
        GroupGridAdapter groupAdapter = new GroupGridAdapter(getActivity());
        mGroupGridView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mGroupGridView.setAdapter(groupAdapter);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Set in onStart rather than onCreateView, so it is replaced on each start. It reads and
        // writes view fields that onCreateView must already have filled.
        mIvMoreDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isShowAllDevice = !isShowAllDevice;
                // Example: the first tap makes isShowAllDevice true, the rotation 0 and the group
                // grid GONE. The second tap gives 180 degrees and VISIBLE again.
                mIvMoreDevice.setRotation(isShowAllDevice ? 0f : 180f);
                mGroupGridView.setVisibility(isShowAllDevice ? View.GONE : View.VISIBLE);

            }
        });
    }

    public synchronized void notifyDataSetChanged(final SparseArray<MeshDevice> devices) {
        MeshLampManager.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                mDeviceAdapter.refreshData(devices);
            }
        });

    }
}
