/*
 * Inflates the fixed no-devices layout and returns it unchanged, with no state, no listeners and
 * no data of its own.
 */
package com.braralor.meshlamp.ui.fragment.mainpages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braralor.meshlamp.R;
import com.braralor.meshlamp.ui.fragment.BaseFragment;

public class NoDevicesFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_no_devices, container, false);

        return view;
    }
}
