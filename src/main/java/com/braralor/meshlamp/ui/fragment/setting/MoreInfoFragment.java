/*
 * Shows the app's label and version name, both read through the package manager. A back button
 * closes the host activity.
 */
package com.braralor.meshlamp.ui.fragment.setting;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braralor.meshlamp.R;
import com.braralor.meshlamp.ui.fragment.BaseFragment;

/**
 * The app's name and version.
 */
public class MoreInfoFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more_info, container, false);
        view.findViewById(R.id.ll_back_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        PackageManager manager = getActivity().getPackageManager();
        ((TextView) view.findViewById(R.id.tv_app_name)).setText(getActivity().getApplicationInfo().loadLabel(manager));
        try {
            // Flag 0 requests no extra package details; only versionName is used.
            String version = manager.getPackageInfo(getActivity().getPackageName(), 0).versionName;
            ((TextView) view.findViewById(R.id.tv_app_version)).setText(getString(R.string.version, version));
        } catch (PackageManager.NameNotFoundException e) {
            // On failure the version view keeps the text it got from the layout.
            e.printStackTrace();
        }
        return view;
    }
}
