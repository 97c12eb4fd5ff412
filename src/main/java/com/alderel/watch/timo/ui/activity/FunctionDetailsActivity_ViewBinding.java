/*
 * Binds six view fields of FunctionDetailsActivity to views found by id under a root view, and
 * clears them again on unbind. Unbinding twice throws IllegalStateException because the first call
 * forgets the target.
 */
package com.alderel.watch.timo.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderel.watch.timo.R;

public class FunctionDetailsActivity_ViewBinding implements Unbinder {
  private FunctionDetailsActivity target;

  @UiThread
  public FunctionDetailsActivity_ViewBinding(FunctionDetailsActivity target) {
    // Without an explicit root, the window's decor view is searched, so the activity's content
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FunctionDetailsActivity_ViewBinding(FunctionDetailsActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of the wrong type fails at bind time, and
    // the quoted field name appears in the message.
    target.mFunctionView = Utils.findRequiredViewAsType(source, R.id.function_view, "field 'mFunctionView'", LinearLayout.class);
    target.mToolbar = Utils.findRequiredView(source, R.id.tnt_toolbar, "field 'mToolbar'");
    target.mToolbarIvLeft = Utils.findRequiredViewAsType(source, R.id.toolbar_iv_left, "field 'mToolbarIvLeft'", ImageView.class);
    target.mToolbarTvTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_tv_title, "field 'mToolbarTvTitle'", TextView.class);
    target.mToolbarIvRight = Utils.findRequiredViewAsType(source, R.id.toolbar_iv_right, "field 'mToolbarIvRight'", ImageView.class);
    target.mSave = Utils.findRequiredViewAsType(source, R.id.toolbar_tx_ok, "field 'mSave'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FunctionDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before its fields are cleared, so a repeat call hits the check above.
    this.target = null;

    target.mFunctionView = null;
    target.mToolbar = null;
    target.mToolbarIvLeft = null;
    target.mToolbarTvTitle = null;
    target.mToolbarIvRight = null;
    target.mSave = null;
  }
}
