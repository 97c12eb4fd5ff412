/*
 * Butter Knife binding that copies the four views of a scene row into SenceModelAdapter.ViewHolder
 * fields when constructed and nulls them again in unbind. findRequiredViewAsType throws if an id
 * is missing or of the wrong type, naming the field in its message. mRoorView has no @BindView and
 * is not touched here. unbind may run only once; a second call throws IllegalStateException.
 */
package com.alderel.watch.timo.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.leaking.slideswitch.SlideSwitch;
import com.alderel.watch.timo.R;

public class SenceModelAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SenceModelAdapter.ViewHolder target;

  @UiThread
  public SenceModelAdapter$ViewHolder_ViewBinding(SenceModelAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mTvSence = Utils.findRequiredViewAsType(source, R.id.tv_sence, "field 'mTvSence'", TextView.class);
    target.mTvDays = Utils.findRequiredViewAsType(source, R.id.tv_days, "field 'mTvDays'", TextView.class);
    target.mSsToggle = Utils.findRequiredViewAsType(source, R.id.ss_toggle, "field 'mSsToggle'", SlideSwitch.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SenceModelAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so the null check above catches any repeated unbind.
    this.target = null;

    target.mTvTime = null;
    target.mTvSence = null;
    target.mTvDays = null;
    target.mSsToggle = null;
  }
}
