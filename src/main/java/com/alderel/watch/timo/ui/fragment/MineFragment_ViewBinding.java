/*
 * Connects MineFragment's annotated view fields to the views of an inflated layout, and later
 * clears them. The constructor looks up each id in source, checks the view's type and assigns it
 * to the fragment. unbind sets every field back to null so the fragment no longer holds views.
 * unbind may run only once: it clears target first, so a second call throws IllegalStateException.
 */
package com.alderel.watch.timo.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderel.circleimageview.CircleImageView;
import com.alderel.watch.timo.R;
import com.alderel.watch.timo.ui.view.TntToolbar;
import com.alderel.watch.timo.ui.view.iconItem.IconItemView;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. It is set to null by unbind, which is how a repeated unbind is
   * detected.
   */
  private MineFragment target;

  @UiThread
  public MineFragment_ViewBinding(MineFragment target, View source) {
    this.target = target;

    // Butter Knife's findRequiredViewAsType throws if the id is missing or the view has another
    // type; the quoted field name goes into that error message.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", TntToolbar.class);
    target.mMineSetting = Utils.findRequiredViewAsType(source, R.id.my_setting, "field 'mMineSetting'", IconItemView.class);
    target.mTvFamily = Utils.findRequiredViewAsType(source, R.id.tv_family, "field 'mTvFamily'", IconItemView.class);
    target.mAbout = Utils.findRequiredViewAsType(source, R.id.my_about, "field 'mAbout'", IconItemView.class);
    target.mHelp = Utils.findRequiredViewAsType(source, R.id.my_help, "field 'mHelp'", IconItemView.class);
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.write_info_icon, "field 'mIcon'", CircleImageView.class);
    target.mNikename = Utils.findRequiredViewAsType(source, R.id.user_nikename, "field 'mNikename'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later call fails at the check above.
    this.target = null;

    target.mToolbar = null;
    target.mMineSetting = null;
    target.mTvFamily = null;
    target.mAbout = null;
    target.mHelp = null;
    target.mIcon = null;
    target.mNikename = null;
  }
}
