/*
 * Hosts a single fragment chosen by the "page_type" intent extra and adds little screen logic of
 * its own. For its whole lifetime it is registered in MeshLampManager under its simple class name.
 * It also closes the soft keyboard when a touch lands outside the focused EditText.
 */
package com.braralor.meshlamp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.tuya.smart.common.MeshLampManager;
import com.tuya.smart.common.StatusBarUtils;
import com.umeng.analytics.MobclickAgent;
import com.braralor.meshlamp.R;
import com.braralor.meshlamp.application.MeshLampApplication;
import com.braralor.meshlamp.ui.fragment.BaseFragment;
import com.braralor.meshlamp.ui.fragment.changeinfo.ChangeInfoFragment;
import com.braralor.meshlamp.ui.fragment.colorset.ColorSetFragment;
import com.braralor.meshlamp.ui.fragment.colorset.OneSetFragment;
import com.braralor.meshlamp.ui.fragment.colorset.WarmSetFragment;

public class InfoChangeActivity extends BaseActivity {

    private FragmentTransaction mTransaction;
    private BaseFragment mCurrFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_change);
        // When getLaunchState() is -1, the launcher is started in a new task and this process is killed
        // before any fragment is created.
        restart();
        StatusBarUtils.setStatusBarColor(this, getApplicationContext().getResources().getColor(R.color.main_item_content_color));

        mTransaction = getSupportFragmentManager().beginTransaction();
        // Types 2 to 5 select ChangeInfoFragment, ColorSetFragment, WarmSetFragment and
        // OneSetFragment in that order; the extra defaults to 0 when absent.
        switch (getIntent().getIntExtra("page_type", 0)) {
            case 2:
                mCurrFragment = new ChangeInfoFragment();
                break;
            case 3:
                mCurrFragment = new ColorSetFragment();
                break;
            case 4:
                mCurrFragment = new WarmSetFragment();
                break;
            case 5:
                mCurrFragment = new OneSetFragment();
                break;
        }

        mTransaction.replace(R.id.activity_info_change, mCurrFragment);
        mTransaction.commit();
        // onDestroy removes the entry under this same name, so both calls must use the same key.
        MeshLampManager.addActivity(this, InfoChangeActivity.class.getSimpleName());
    }

    private void restart() {
        if (MeshLampManager.getInstance().getLaunchState() == -1) {
            Intent intent = new Intent(MeshLampApplication.getInstance(), LauncherActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MeshLampApplication.getInstance().startActivity(intent);
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch falls outside its
     * bounds from getLocationInWindow. The comparisons are strict, so with left 100 and width 200
     * a touch at x 300 counts as outside.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /**
     * A null window token is skipped, so nothing is hidden.
     */
    private void hideSoftInput(IBinder token) {
        if (token != null) {
            // Inside this method, im is the InputMethodManager local, not the MeshLampManager class.
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MeshLampManager.removeActivity(InfoChangeActivity.class.getSimpleName());
    }
}
