/*
 * Butter Knife binding for RegistActivity, whose views include a ViewFlipper as well as the input
 * fields and buttons. The constructor resolves every required id under the root and assigns it to
 * the activity's fields; unbind drops them all. A missing id or mismatched widget type throws
 * IllegalStateException while binding.
 */
package com.alderel.watch.timo.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.alderel.watch.timo.R;
import com.alderel.watch.timo.ui.view.CountdownTextView;
import com.alderel.watch.timo.ui.view.DeleteEditText;
import test.jinesh.captchaimageviewlib.CaptchaImageView;

public class RegistActivity_ViewBinding implements Unbinder {
  private RegistActivity target;

  @UiThread
  public RegistActivity_ViewBinding(RegistActivity target) {
    // Binding against the decor view requires the activity's layout to be inflated already.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegistActivity_ViewBinding(RegistActivity target, View source) {
    this.target = target;

    // Both this class and the layout must agree on types: tv_SMS must be a CountdownTextView and
    // iv_captcha a CaptchaImageView, or the cast check fails.
    target.mTvSMS = Utils.findRequiredViewAsType(source, R.id.tv_SMS, "field 'mTvSMS'", CountdownTextView.class);
    target.mEtPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'mEtPhone'", DeleteEditText.class);
    target.mEtPsw = Utils.findRequiredViewAsType(source, R.id.et_psw, "field 'mEtPsw'", DeleteEditText.class);
    target.mEtAgainPsw = Utils.findRequiredViewAsType(source, R.id.et_psw_again, "field 'mEtAgainPsw'", DeleteEditText.class);
    target.mEtCaptcha = Utils.findRequiredViewAsType(source, R.id.et_captcha, "field 'mEtCaptcha'", EditText.class);
    target.mIvCaptcha = Utils.findRequiredViewAsType(source, R.id.iv_captcha, "field 'mIvCaptcha'", CaptchaImageView.class);
    target.mEtCardCode = Utils.findRequiredViewAsType(source, R.id.et_cardCode, "field 'mEtCardCode'", EditText.class);
    // The flipper and its tips text are bound as required too, so every page of the flipper has to
    // be in the same inflated layout.
    target.mViewFlipper = Utils.findRequiredViewAsType(source, R.id.register_flipper, "field 'mViewFlipper'", ViewFlipper.class);
    target.mGetCodeTips = Utils.findRequiredViewAsType(source, R.id.register_code_tips, "field 'mGetCodeTips'", TextView.class);
    // The send-code and register controls are bound as plain Views, so their widget type in the
    // layout may change freely.
    target.mSendCode = Utils.findRequiredView(source, R.id.register_send_code, "field 'mSendCode'");
    target.mBtnRegister = Utils.findRequiredView(source, R.id.btn_register, "field 'mBtnRegister'");
  }

  @Override
  @CallSuper
  public void unbind() {
    RegistActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A second unbind throws, because target is cleared here.
    this.target = null;

    // Nulls the same fields the constructor set, so the activity holds no views after unbind.
    target.mTvSMS = null;
    target.mEtPhone = null;
    target.mEtPsw = null;
    target.mEtAgainPsw = null;
    target.mEtCaptcha = null;
    target.mIvCaptcha = null;
    target.mEtCardCode = null;
    target.mViewFlipper = null;
    target.mGetCodeTips = null;
    target.mSendCode = null;
    target.mBtnRegister = null;
  }
}
