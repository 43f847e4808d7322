/*
 * Builds a vertical RecyclerView over MeshLampManager's online devices and offers refresh, clear
 * and scroll methods for other code to call. The adapter is created once in onCreateView, and the
 * scroll listener records the latest scroll state, which decides whether whole-array refreshes go
 * through. refreshAllData, refreshGroup and clearCurrData call the adapter directly, each guarded
 * against the null that onDestroy leaves.
 */
package com.braralor.meshlamp.ui.fragment.mainpages;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tuya.smart.common.MeshLampManager;
import com.tuya.smart.common.MeshDevice;
import com.braralor.meshlamp.R;
import com.braralor.meshlamp.ui.adapter.LinearAdapter;
import com.braralor.meshlamp.ui.fragment.BaseFragment;

/**
 * Vertical device list. Updates from outside reach the adapter only through runnables posted to
 * mainHandler.
 */
public class DeviceListFragment extends BaseFragment {
    private LinearAdapter mLinearAdapter;
    private RecyclerView mShowRecyclerView;
    /**
     * Last state given to onScrollStateChanged. It starts at 0, the value RecyclerView uses for an
     * idle list, so updates are accepted before any scroll has happened.
     */
    private int mCurrState;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_list, container, false);
        mShowRecyclerView = view.findViewById(R.id.show_data);
        mShowRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mLinearAdapter = new LinearAdapter(MeshLampManager.getInstance().getOnlineDevices(), getActivity());
        mShowRecyclerView.setAdapter(mLinearAdapter);
        mShowRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                mCurrState = newState;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    public void notifyDataSetChanged(SparseArray<MeshDevice> devices) {
        // A whole-array update that arrives while the list is dragging or settling is dropped, not
        // queued. The list then keeps the older data until a later call or refreshAllData.
        if (mCurrState == 0) {
            MeshLampManager.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The check sits inside the runnable because onDestroy may null the adapter
                    // between posting and running.
                    if (mLinearAdapter == null) {
                        return;
                    }
                    mLinearAdapter.refreshData(devices);
                }
            });
        }
    }

    public synchronized void notifyDataSetChanged(final MeshDevice device, final int mesAddress) {
        MeshLampManager.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mLinearAdapter != null) {
                    mLinearAdapter.refreshData(device, mesAddress);
                }

            }
        });
    }

    public void refreshAllData() {
        if (mLinearAdapter != null) {
            mLinearAdapter.notifyDataSetChanged();
        }
    }

    public void refreshGroup() {
        if (mLinearAdapter != null) {
            mLinearAdapter.refreshGroup();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With the adapter gone, runnables still queued on mainHandler and the direct refresh
        // methods all do nothing after destroy.
        mLinearAdapter = null;
    }

    public void scrollToTop() {
        if (mShowRecyclerView != null) {
            mShowRecyclerView.smoothScrollToPosition(0);
        }
    }

    public synchronized void clearCurrData() {
        if (mLinearAdapter != null) {
            mLinearAdapter.clearCurrData();
        }
    }


}
