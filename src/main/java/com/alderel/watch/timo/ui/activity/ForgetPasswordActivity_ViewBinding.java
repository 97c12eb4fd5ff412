/*
 * Butter Knife view binding for ForgetPasswordActivity. The constructor looks up each required
 * view under the given root and stores it in the matching activity field, and unbind sets those
 * fields back to null. Binding has to come after the layout is set, since any missing id makes the
 * lookup throw. unbind works only once.
 */
package com.alderel.watch.timo.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.alderel.watch.timo.R;
import com.alderel.watch.timo.ui.view.CountdownTextView;
import com.alderel.watch.timo.ui.view.DeleteEditText;
import test.jinesh.captchaimageviewlib.CaptchaImageView;

public class ForgetPasswordActivity_ViewBinding implements Unbinder {
  private ForgetPasswordActivity target;

  @UiThread
  public ForgetPasswordActivity_ViewBinding(ForgetPasswordActivity target) {
    // The one-argument form searches the window's decor view, which contains the whole inflated
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgetPasswordActivity_ViewBinding(ForgetPasswordActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the field when the id is not found or the
    // view has another type, so a layout change that drops one of these ids fails here.
    target.mEtPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'mEtPhone'", DeleteEditText.class);
    target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_psw, "field 'mEtPassword'", DeleteEditText.class);
    target.mEtPasswordComfirm = Utils.findRequiredViewAsType(source, R.id.et_psw_comfirm, "field 'mEtPasswordComfirm'", DeleteEditText.class);
    target.mEtCardCode = Utils.findRequiredViewAsType(source, R.id.et_cardCode, "field 'mEtCardCode'", EditText.class);
    target.mTvSMS = Utils.findRequiredViewAsType(source, R.id.tv_SMS, "field 'mTvSMS'", CountdownTextView.class);
    target.mIvCaptcha = Utils.findRequiredViewAsType(source, R.id.iv_captcha, "field 'mIvCaptcha'", CaptchaImageView.class);
    target.mBtnFindPassword = Utils.findRequiredViewAsType(source, R.id.btn_find_password, "field 'mBtnFindPassword'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgetPasswordActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to the bound views.
    target.mEtPhone = null;
    target.mEtPassword = null;
    target.mEtPasswordComfirm = null;
    target.mEtCardCode = null;
    target.mTvSMS = null;
    target.mIvCaptcha = null;
    target.mBtnFindPassword = null;
  }
}
