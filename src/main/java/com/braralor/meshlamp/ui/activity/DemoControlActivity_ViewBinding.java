/*
 * Connects DemoControlActivity's view fields and click handler to its layout, in the form
 * ButterKnife uses for ButterKnife.bind. The constructor looks up every required view under
 * source, storing thirteen in the activity's fields and keeping the four buttons here so unbind
 * can detach their listener. unbind clears both sets and may run only once.
 */
package com.braralor.meshlamp.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braralor.meshlamp.R;


public class DemoControlActivity_ViewBinding implements Unbinder {
  public DemoControlActivity target;

  public View viewLightUp;

  public View viewLightDown;

  public View viewOnOff;

  public View viewWarmOnOff;

  public DemoControlActivity_ViewBinding(DemoControlActivity target, View source) {
    this.target = target;

    View view;
    // One debouncing listener is shared by all four buttons; it passes the clicked view to
    // onClick, whose id picks the command, and drops a click that arrives before its debounce
    // resets.
    DebouncingOnClickListener click = new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    };
    // findRequiredView throws when the id is absent under source, naming the field in its message,
    // so a layout missing any of these views fails at bind time instead of later.
    target.v20 = Utils.findRequiredView(source, R.id.view_20, "field 'v20'");
    target.v40 = Utils.findRequiredView(source, R.id.view_40, "field 'v40'");
    target.v60 = Utils.findRequiredView(source, R.id.view_60, "field 'v60'");
    target.v80 = Utils.findRequiredView(source, R.id.view_80, "field 'v80'");
    target.v100 = Utils.findRequiredView(source, R.id.view_100, "field 'v100'");
    target.vLow = Utils.findRequiredView(source, R.id.view_low, "field 'vLow'");
    target.vMid = Utils.findRequiredView(source, R.id.view_mid, "field 'vMid'");
    target.vHigh = Utils.findRequiredView(source, R.id.view_high, "field 'vHigh'");
    target.viewWarmStatus = Utils.findRequiredView(source, R.id.view_warm_status, "field 'viewWarmStatus'");
    // The AsType variant also checks that the view is a TextView.
    target.tvWarmStatus = Utils.findRequiredViewAsType(source, R.id.tv_warm_status, "field 'tvWarmStatus'", TextView.class);
    target.viewChargeStatus = Utils.findRequiredView(source, R.id.view_charge_status, "field 'viewChargeStatus'");
    target.tvChargeStatus = Utils.findRequiredViewAsType(source, R.id.tv_charge_status, "field 'tvChargeStatus'", TextView.class);
    target.tvCheckStatus = Utils.findRequiredViewAsType(source, R.id.tv_check_status, "field 'tvCheckStatus'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnLightUp, "method 'onClick'");
    viewLightUp = view;
    view.setOnClickListener(click);
    view = Utils.findRequiredView(source, R.id.btnLightDown, "method 'onClick'");
    viewLightDown = view;
    view.setOnClickListener(click);
    view = Utils.findRequiredView(source, R.id.btnOnOff, "method 'onClick'");
    viewOnOff = view;
    view.setOnClickListener(click);
    view = Utils.findRequiredView(source, R.id.btnWarmOnOff, "method 'onClick'");
    viewWarmOnOff = view;
    view.setOnClickListener(click);
  }

  @Override
  public void unbind() {
    DemoControlActivity target = this.target;
    // A second unbind throws, since target is already null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.v20 = null;
    target.v40 = null;
    target.v60 = null;
    target.v80 = null;
    target.v100 = null;
    target.vLow = null;
    target.vMid = null;
    target.vHigh = null;
    target.viewWarmStatus = null;
    target.tvWarmStatus = null;
    target.viewChargeStatus = null;
    target.tvChargeStatus = null;
    target.tvCheckStatus = null;

    // Listeners are detached before the references are dropped so the buttons no longer call into
    // the activity.
    viewLightUp.setOnClickListener(null);
    viewLightUp = null;
    viewLightDown.setOnClickListener(null);
    viewLightDown = null;
    viewOnOff.setOnClickListener(null);
    viewOnOff = null;
    viewWarmOnOff.setOnClickListener(null);
    viewWarmOnOff = null;
  }
}
