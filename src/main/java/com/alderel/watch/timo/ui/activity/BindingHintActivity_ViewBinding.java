/*
 * Wires the views of BindingHintActivity for ButterKnife's Unbinder by looking each one up by id
 * and assigning it to the matching field. The lookups throw if a required view is absent from the
 * layout. unbind nulls the fields and drops the target, so a second unbind throws.
 */
package com.alderel.watch.timo.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderel.watch.timo.R;

public class BindingHintActivity_ViewBinding implements Unbinder {
  private BindingHintActivity target;

  @UiThread
  public BindingHintActivity_ViewBinding(BindingHintActivity target) {
    // With no explicit source view, lookups search the activity's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindingHintActivity_ViewBinding(BindingHintActivity target, View source) {
    this.target = target;

    target.mBtnZxing = Utils.findRequiredView(source, R.id.btn_zxing, "field 'mBtnZxing'");
    target.mToolbarIvLeft = Utils.findRequiredViewAsType(source, R.id.toolbar_iv_left, "field 'mToolbarIvLeft'", ImageView.class);
    target.mToolbarTvTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_tv_title, "field 'mToolbarTvTitle'", TextView.class);
    target.mTipsIg = Utils.findRequiredView(source, R.id.bind_watch_tip_ig, "field 'mTipsIg'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BindingHintActivity target = this.target;
    // Target is cleared after the first unbind, so calling it twice fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnZxing = null;
    target.mToolbarIvLeft = null;
    target.mToolbarTvTitle = null;
    target.mTipsIg = null;
  }
}
