/*
 * Connects ForceBindActivity's annotated view fields to the views in its layout and releases them
 * again. The constructor looks up every field by id, and unbind clears them and can run only once.
 */
package com.alderel.watch.timo.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderel.watch.timo.R;

public class ForceBindActivity_ViewBinding implements Unbinder {
  private ForceBindActivity target;

  @UiThread
  public ForceBindActivity_ViewBinding(ForceBindActivity target) {
    // Without an explicit root, the window's decor view is searched, which contains the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForceBindActivity_ViewBinding(ForceBindActivity target, View source) {
    this.target = target;

    // Each lookup finds the view by id and casts it to the field's type. The quoted field name
    // labels the error raised when a view is missing or of another type.
    target.mBtnJoinFamily = Utils.findRequiredViewAsType(source, R.id.btn_join_family_by_join_code, "field 'mBtnJoinFamily'", Button.class);
    target.mBtnZxing = Utils.findRequiredViewAsType(source, R.id.btn_zxing, "field 'mBtnZxing'", Button.class);
    target.mToolbarIvLeft = Utils.findRequiredViewAsType(source, R.id.toolbar_iv_left, "field 'mToolbarIvLeft'", ImageView.class);
    target.mToolbarTvTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_tv_title, "field 'mToolbarTvTitle'", TextView.class);
    target.mTvVersionName = Utils.findRequiredViewAsType(source, R.id.tv_version_name, "field 'mTvVersionName'", TextView.class);
    target.mTvCheckUpgrade = Utils.findRequiredViewAsType(source, R.id.tv_check_upgrade, "field 'mTvCheckUpgrade'", TextView.class);
    target.mBtnBindBabyBySn = Utils.findRequiredViewAsType(source, R.id.btn_bind_baby_by_sn, "field 'mBtnBindBabyBySn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForceBindActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any second unbind fail the check above instead of running again.
    this.target = null;

    target.mBtnJoinFamily = null;
    target.mBtnZxing = null;
    target.mToolbarIvLeft = null;
    target.mToolbarTvTitle = null;
    target.mTvVersionName = null;
    target.mTvCheckUpgrade = null;
    target.mBtnBindBabyBySn = null;
  }
}
