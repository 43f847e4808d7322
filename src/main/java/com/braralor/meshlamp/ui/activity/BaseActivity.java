/*
 * Base for the app's activities. It calls jm.applyLocale on the resources before creation and
 * hosts a single fragment page in a shared layout. While a page is shown, the activity is
 * registered with MeshLampManager under its simple class name, and it is removed again on destroy.
 */
package com.braralor.meshlamp.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.braralor.meshlamp.R;
import com.braralor.meshlamp.ui.fragment.BaseFragment;
import com.tuya.smart.common.MeshLampManager;
import com.tuya.smart.common.StatusBarUtils;
import com.tuya.smart.common.jm;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so it comes ahead of any inflation done by the superclass or
        // subclasses.
        jm.applyLocale(getResources());
        super.onCreate(savedInstanceState);
    }

    /** Shows a page in the host layout; the host stays in activities while it is open. */
    protected void showPage(BaseFragment page) {
        setContentView(R.layout.activity_info_change);
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.main_item_content_color));
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_info_change, page).commit();
        MeshLampManager.addActivity(this, getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the entry only while it still points to this instance, so a newer instance
        // registered under the same class name keeps its entry.
        if (MeshLampManager.activities.get(getClass().getSimpleName()) == this) {
            MeshLampManager.removeActivity(getClass().getSimpleName());
        }
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
