/*
 * Renames one device. The device is found in lampMap by the address extra, and its kind, address
 * and current name are shown. On save, the new name is checked and written to the device store,
 * and only after that is the in-memory device updated and the page closed.
 */
package com.braralor.meshlamp.ui.fragment.changeinfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.braralor.meshlamp.R;
import com.braralor.meshlamp.ui.fragment.BaseFragment;
import com.tuya.smart.common.DeviceIconHelper;
import com.tuya.smart.common.MeshLampManager;
import com.tuya.smart.common.MeshDevice;

/**
 * The info of the device at "mCurrMeshAddress": its kind and address, and its name, which can be
 * changed.
 */
public class ChangeInfoFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_info, container, false);
        final MeshDevice device = MeshLampManager.lampMap.get(getActivity().getIntent().getIntExtra("mCurrMeshAddress", 0));
        final EditText nameInput = view.findViewById(R.id.edt_device_name);
        ((TextView) view.findViewById(R.id.tv_device_type)).setText(
                DeviceIconHelper.getDeviceName(device.productUuid, getActivity()) + "  " + device.meshAddress);
        nameInput.setText(device.name);
        view.findViewById(R.id.ll_back_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        view.findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so a name made only of spaces counts as empty.
                String name = nameInput.getText().toString().trim();
                // Checks run in order and stop at the first failure: empty, more than 16 bytes in
                // the default charset (e.g. six CJK characters take 18 bytes in UTF-8), already
                // used by any device or group, then the store's rename returning -1.
                if (TextUtils.isEmpty(name)) {
                    showToast(R.string.name_can_not_null);
                } else if (name.getBytes().length > 16) {
                    showToast(R.string.name_too_long);
                } else if (MeshLampManager.deviceStore().hasName(name) || MeshLampManager.groupStore().hasName(name)) {
                    showToast(R.string.name_exist);
                } else if (MeshLampManager.deviceStore().rename(name, String.valueOf(device.meshAddress)) == -1) {
                    showToast(R.string.fail);
                } else {
                    // Changed only after the store accepted the name, so a failed save leaves both
                    // copies unchanged.
                    device.name = name;
                    showToast(R.string.success);
                    getActivity().finish();
                }
            }
        });
        return view;
    }
}
