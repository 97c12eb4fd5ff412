/*
 * Assigns UserSettingActivity's three bound views from a root view and clears them again on
 * unbind. The one-argument constructor uses the window's decor view as that root.
 */
package com.alderel.watch.timo.ui.activity.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderel.watch.timo.R;

public class UserSettingActivity_ViewBinding implements Unbinder {
  private UserSettingActivity target;


  @UiThread
  public UserSettingActivity_ViewBinding(UserSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }


  @UiThread
  public UserSettingActivity_ViewBinding(UserSettingActivity target, View source) {
    this.target = target;


    // Each lookup throws if the id is missing or the view has the wrong type, and the error
    // message names the field.
    target.mPhone = Utils.findRequiredViewAsType(source, R.id.usersetting_phone, "field 'mPhone'", TextView.class);
    target.mPsw = Utils.findRequiredViewAsType(source, R.id.usersetting_psw, "field 'mPsw'", RelativeLayout.class);
    target.mExit = Utils.findRequiredView(source, R.id.usersetting_exit, "field 'mExit'");
  }


  @Override
  @CallSuper
  public void unbind() {
    UserSettingActivity target = this.target;
    // Unbinding twice throws; target is set to null first so that a second call is detected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;


    target.mPhone = null;
    target.mPsw = null;
    target.mExit = null;
  }
}
