/*
 * Base for the app's fragments, adding short toasts on the host activity from either a string or a
 * string resource id.
 */
package com.braralor.meshlamp.ui.fragment;

import android.support.v4.app.Fragment;
import android.widget.Toast;

public class BaseFragment extends Fragment {

    public void showToast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int textId) {
        showToast(getString(textId));
    }
}
