/*
 * Drives the password-reset screen: the user enters a phone number, a new password twice, and the
 * characters shown in a captcha image drawn on the device, while the presenter makes the two
 * network calls. Tapping the SMS text view checks the phone and both password fields, then asks
 * the presenter for a code. Tapping the reset button checks the phone, the password and the
 * captcha, then asks the presenter to reset. The presenter reports back through the four public
 * success and failure callbacks, which close the shared loading dialog and show the outcome.
 */
package com.alderel.watch.timo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.presenter.activity.ForgetPasswordPresenter;
import com.alderel.watch.timo.ui.activity.base.BaseActivity;
import com.alderel.watch.timo.ui.view.CountdownTextView;
import com.alderel.watch.timo.ui.view.DeleteEditText;
import com.alderel.watch.timo.ui.view.TntToolbar;
import com.alderel.watch.timo.utils.LogUtils;
import com.alderel.watch.timo.utils.TntUtil;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

import test.jinesh.captchaimageviewlib.CaptchaImageView;

/**
 * 找回密码
 */

public class ForgetPasswordActivity extends BaseActivity<ForgetPasswordPresenter> implements View.OnClickListener {
    @BindView(R.id.et_phone)
    DeleteEditText mEtPhone;
    @BindView(R.id.et_psw)
    DeleteEditText mEtPassword;
    @BindView(R.id.et_psw_comfirm)
    DeleteEditText mEtPasswordComfirm;
    @BindView(R.id.et_cardCode)
    EditText mEtCardCode;
    @BindView(R.id.tv_SMS)
    CountdownTextView mTvSMS;
    @BindView(R.id.iv_captcha)
    CaptchaImageView mIvCaptcha;
    @BindView(R.id.btn_find_password)
    Button mBtnFindPassword;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_password;
    }

    @Override
    public ForgetPasswordPresenter bindPresenter() {
        return new ForgetPasswordPresenter(this);
    }

    @Override
    protected void onInitListener() {
        super.onInitListener();
        mTvSMS.setOnClickListener(this);
        mBtnFindPassword.setOnClickListener(this);
        // Tapping the captcha draws a new one, so any code typed for the previous image will no
        // longer match in findPassword.
        mIvCaptcha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIvCaptcha.regenerate();
            }
        });
    }

    @Override
    protected void onInitWidget(Bundle savedInstanceState) {
        super.onInitWidget(savedInstanceState);
        TntToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.getIvLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //加载验证码图片
        mIvCaptcha.regenerate();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_SMS:
                checkVerifyCode();
                break;
            case R.id.btn_find_password:
                findPassword();
                break;
            default:
                break;
        }
    }

    /**
     * 重设密码
     */
    private void findPassword() {
        String phone = mEtPhone.getText().toString().trim();
        String password = mEtPassword.getText().toString();
        String verifyCode = mEtCardCode.getText().toString().trim();

        // The checks run in order and only the first failure is reported: phone format, password
        // rule, a non-empty code, then a case-insensitive match with the captcha, so typing "ab3x"
        // for an image showing "AB3X" passes. The confirmation field is not consulted here.
        if(!TntUtil.isMobile(phone)) {
            showToast(getString(R.string.str_comment_account_format_error_hint));
        } else if(!TntUtil.isNewLigalPsw(password)){
            showToast(getString(R.string.str_comment_password_format_error_hint));
        } else if (TextUtils.isEmpty(verifyCode)) {
            showToast(getString(R.string.str_comment_verify_code_can_not_null));
        }else if(!verifyCode.toLowerCase().equals(mIvCaptcha.getCaptchaCode().toLowerCase())) {
            showToast(getString(R.string.str_comment_inconsistent_verification_code));
        } else {
            // The dialog opened here is closed by onFindPasswordSuccess or onFindPasswordFailed.
            // The third argument is the fixed string "0000", not the typed code, which is only
            // compared with the captcha on the device.
            loadingDialog.show();
            mPresenter.findPassword(phone,password,"0000");
        }
    }

    /**
     * 获取验证码
     */
    private void checkVerifyCode() {
        String phone = mEtPhone.getText().toString().trim();
        String password = mEtPassword.getText().toString();
        String passwordConfirm = mEtPasswordComfirm.getText().toString();

        // Each failed check calls reset on the countdown view before showing its message. A code
        // is requested only when the phone, the password and a matching confirmation all pass.
        if (!TntUtil.isMobile(phone)) {
            mTvSMS.reset();
            showToast(getString(R.string.str_comment_account_format_error_hint));
        }  else if (!TntUtil.isNewLigalPsw(password)) {
            mTvSMS.reset();
            showToast(getString(R.string.str_comment_password_format_error_hint));
        } else if (!TextUtils.equals(password,passwordConfirm)) {
            mTvSMS.reset();
            showToast(getString(R.string.str_comment_inconsistent_password));
        } else {
            mPresenter.getVerifyCode(phone);
        }
    }

    /**
     * 获取验证码成功
     */
    public void onGetVerifyCodeSuccess(TntHttpUtils.ResponseBean bean) {
        showToast("验证码请求成功，请注意查收短信");
    }

    /**
     * 获取验证码失败
     */
    public void onGetVerifyCodeFailed(TntHttpUtils.ResponseBean bean) {
        mTvSMS.reset();
        // Colons are stripped before matching. Any message containing 过, which includes 发送过频繁,
        // takes the first branch, so the daily-limit branch is reached only for messages without
        // that character.
        String errorMsg = bean.errmsg.replaceAll(":","");
        LogUtils.e("==="+errorMsg);
        if(errorMsg.contains("发送过频繁")||errorMsg.contains("过")){
            showToast("短信验证码发送过频繁，请稍后重新获取");
        }
        else if(errorMsg.contains("发送已达上限")){
            showToast("该手机号今天验证码发送已达上限,请明日再试");
        }
        else{
            showToast("短信验证码获取失败，请稍后重新获取");
        }
        loadingDialog.dismiss();
    }
    /**
     * 重置密码成功
     */
    public void onFindPasswordSuccess(TntHttpUtils.ResponseBean bean) {
        loadingDialog.dismiss();
        showToast(getString(R.string.str_forget_password_btn_reset_password_success_hint));

        // The phone and password are read back from the still-filled fields and returned to the
        // caller with RESULT_OK under the keys "phone" and "password".
        String phone = mEtPhone.getText().toString().trim();
        String password = mEtPassword.getText().toString().trim();

        Intent intent = new Intent();
        intent.putExtra("phone", phone);
        intent.putExtra("password", password);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 重置密码失败
     */
    public void onFindPasswordFailed(TntHttpUtils.ResponseBean bean) {
        loadingDialog.dismiss();
        // The dialog is always dismissed, but the failure message appears only when a response
        // object was passed; a null bean closes silently.
        if(bean!=null){
            showToast(getString(R.string.str_forget_password_btn_reset_password_fail_hint));
        }

    }


}
