/*
 * Butter Knife binding for LoginActivity: finds the login screen's five required views under a
 * root view, assigns them to the activity's fields, and clears them again in unbind. Any missing
 * id throws while binding.
 */
package com.alderel.watch.timo.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.alderel.watch.timo.R;
import com.alderel.watch.timo.ui.view.iconedittext.IconEditText;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Binds against the decor view, so it must run after the activity has set its content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.mEtPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'mEtPhone'", IconEditText.class);
    target.mEtPsw = Utils.findRequiredViewAsType(source, R.id.et_psw, "field 'mEtPsw'", IconEditText.class);
    // The plain findRequiredView keeps the type View, so these two fields accept whatever widget
    // the layout uses for those ids.
    target.mTvRegist = Utils.findRequiredView(source, R.id.tv_regist, "field 'mTvRegist'");
    target.mBtnLogin = Utils.findRequiredView(source, R.id.btn_login, "field 'mBtnLogin'");
    target.mTvForgetPassword = Utils.findRequiredViewAsType(source, R.id.tv_forget_password, "field 'mTvForgetPassword'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // Guards against clearing twice, since target is nulled just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtPhone = null;
    target.mEtPsw = null;
    target.mTvRegist = null;
    target.mBtnLogin = null;
    target.mTvForgetPassword = null;
  }
}
