/*
 * Binds WatchUpdateFragment's nine views for ButterKnife. The constructor looks each one up by id
 * and stores it in the matching fragment field, and unbind nulls all nine. No click listeners are
 * wired here.
 */
package com.alderel.watch.timo.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.alderel.watch.timo.R;

public class WatchUpdateFragment_ViewBinding implements Unbinder {
  private WatchUpdateFragment target;

  @UiThread
  public WatchUpdateFragment_ViewBinding(WatchUpdateFragment target, View source) {
    this.target = target;

    // Field names and ids differ in places; for example, mUpdateNewMessage reads watch_new_message
    // and mUnVersionLayou reads watch_up_unnewversion_layout. A missing id or a wrong view type
    // stops binding with an error.
    target.mUpdateCurrentVesion = Utils.findRequiredViewAsType(source, R.id.watch_update_currentVesion, "field 'mUpdateCurrentVesion'", TextView.class);
    target.mUpdateDesc = Utils.findRequiredViewAsType(source, R.id.watch_update_desc, "field 'mUpdateDesc'", TextView.class);
    target.mUpdateTime = Utils.findRequiredViewAsType(source, R.id.watch_update_time, "field 'mUpdateTime'", TextView.class);
    target.mUpdateTipsTitle = Utils.findRequiredViewAsType(source, R.id.watch_update_tip_title, "field 'mUpdateTipsTitle'", TextView.class);
    target.mUpdateTips = Utils.findRequiredViewAsType(source, R.id.watch_update_tips, "field 'mUpdateTips'", TextView.class);
    target.mUpdateWatch = Utils.findRequiredViewAsType(source, R.id.update_watch, "field 'mUpdateWatch'", Button.class);
    target.mScrollview = Utils.findRequiredViewAsType(source, R.id.watch_update_scrollview, "field 'mScrollview'", ScrollView.class);
    target.mUpdateNewMessage = Utils.findRequiredViewAsType(source, R.id.watch_new_message, "field 'mUpdateNewMessage'", TextView.class);
    target.mUnVersionLayou = Utils.findRequiredViewAsType(source, R.id.watch_up_unnewversion_layout, "field 'mUnVersionLayou'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WatchUpdateFragment target = this.target;
    // A second unbind throws; target is cleared before the fields, so the binding is treated as
    // released from this point.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the fragment outlive its layout without holding on to these views.
    target.mUpdateCurrentVesion = null;
    target.mUpdateDesc = null;
    target.mUpdateTime = null;
    target.mUpdateTipsTitle = null;
    target.mUpdateTips = null;
    target.mUpdateWatch = null;
    target.mScrollview = null;
    target.mUpdateNewMessage = null;
    target.mUnVersionLayou = null;
  }
}
