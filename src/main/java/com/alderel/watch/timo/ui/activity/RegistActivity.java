/*
 * Runs a two-page phone registration screen. The first page checks the phone and password and asks
 * the presenter for an SMS code. On success a ViewFlipper moves to a second page, where a locally
 * drawn image captcha is checked before the presenter is asked to register. The presenter answers
 * through the public callbacks, which chain register, then login, then member-info fetch. Only a
 * successful member fetch stores the member, restarts the socket service, sets the push alias and
 * opens UserInfoActivity. isSuccessCode records which page is showing, so both back paths ask for
 * confirmation on the second page.
 */
package com.alderel.watch.timo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.BindView;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.module.bean.LoginResultBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseGetMemberInfoBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseLoginBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseRegistBean;
import com.alderel.watch.timo.network.SocketService;
import com.alderel.watch.timo.presenter.activity.RegistPresenter;
import com.alderel.watch.timo.rxbus.RxBus;
import com.alderel.watch.timo.ui.activity.base.BaseActivity;
import com.alderel.watch.timo.ui.activity.loginregist.UserInfoActivity;
import com.alderel.watch.timo.ui.view.CountdownTextView;
import com.alderel.watch.timo.ui.view.DeleteEditText;
import com.alderel.watch.timo.ui.view.TntToolbar;
import com.alderel.watch.timo.utils.LogUtils;
import com.alderel.watch.timo.utils.PushUtils;
import com.alderel.watch.timo.utils.TntCacheUtil;
import com.alderel.watch.timo.utils.TntUtil;
import com.alderel.watch.timo.utils.http.HttpCacheManager;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

import test.jinesh.captchaimageviewlib.CaptchaImageView;

public class RegistActivity extends BaseActivity<RegistPresenter> implements View.OnClickListener {
    @BindView(R.id.tv_SMS)
    CountdownTextView mTvSMS;
    @BindView(R.id.et_phone)
    DeleteEditText mEtPhone;
    @BindView(R.id.et_psw)
    DeleteEditText mEtPsw;
    @BindView(R.id.et_psw_again)
    DeleteEditText mEtAgainPsw;
    @BindView(R.id.et_captcha)
    EditText mEtCaptcha;
    @BindView(R.id.iv_captcha)
    CaptchaImageView mIvCaptcha;
    @BindView(R.id.et_cardCode)
    EditText mEtCardCode;
    @BindView(R.id.register_flipper)
    ViewFlipper mViewFlipper;
    @BindView(R.id.register_code_tips)
    TextView mGetCodeTips;
    @BindView(R.id.register_send_code)
    View mSendCode;
    @BindView(R.id.btn_register)
    View mBtnRegister;
    /**
     * mPhone and mPsw are read at click time and later reused by onRegist for the login call, so
     * they hold the values from the last validated register click.
     */
    private String mAgainPsw;
    private String mPhone;
    private String mPsw;
    private TntToolbar toolbar;
    /**
     * True while the code page is showing; onGetVerifyCodeSuccess sets it and the confirm button
     * in exitCode clears it.
     */
    private boolean isSuccessCode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_regist;
    }

    @Override
    protected void onInitWidget(Bundle savedInstanceState) {
        super.onInitWidget(savedInstanceState);
        toolbar = (TntToolbar) findViewById(R.id.toolbar);
        // The toolbar back arrow acts like the hardware back key in onKeyDown: on the code page it
        // asks before flipping back, otherwise it closes the screen.
        toolbar.getIvLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSuccessCode) {
                    exitCode();
                } else {
                    finish();
                }
            }
        });

        if (getIntent() != null) {
            // The caller may pass a phone number to prefill; the cursor is then placed after its
            // last character, or at 0 if the field has no text.
            String phone = getIntent().getStringExtra("phone");
            LogUtils.e("tester=" + phone);
            mEtPhone.setText(phone);
            mEtPhone.setSelection(mEtPhone.getText() == null ? 0 : mEtPhone.getText().length());
        }
        mIvCaptcha.setCaptchaType(3);
        // regenerate draws a new captcha, whose code onClickRegister later compares against the
        // typed text.
        mIvCaptcha.regenerate();
    }

    @Override
    protected void onInitListener() {
        super.onInitListener();
        mTvSMS.setOnClickListener(this);
        mBtnRegister.setOnClickListener(this);
        mSendCode.setOnClickListener(this);
        mIvCaptcha.setOnClickListener(this);
    }

    @Override
    public RegistPresenter bindPresenter() {
        return new RegistPresenter(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_captcha:
                mIvCaptcha.regenerate();
                break;
            case R.id.tv_SMS:
                checkVerifyCode();
                break;
            // The send-code view and the register button both run the same captcha and field
            // checks before registering.
            case R.id.register_send_code:
                onClickRegister();
                break;
            case R.id.btn_register:
                onClickRegister();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in a fixed order: phone empty, phone format, password empty, password format,
     * then passwords matching. The first failure shows its toast and resets the countdown view, so
     * only fully valid input reaches the presenter.
     */
    private void checkVerifyCode() {
        mPhone = mEtPhone.getText().toString().trim();
        mPsw = mEtPsw.getText().toString();
        mAgainPsw = mEtAgainPsw.getText().toString().trim();
        if (TextUtils.isEmpty(mPhone)) {
            showToast(getString(R.string.str_comment_phone_can_not_null));
            mTvSMS.reset();
        } else if (!TntUtil.isMobile(mPhone)) {
            showToast(getString(R.string.str_comment_phone_number_format_error));
            mTvSMS.reset();
        } else if (TextUtils.isEmpty(mPsw)) {
            showToast(getString(R.string.str_comment_psw_can_not_null));
            mTvSMS.reset();
        } else if (!TntUtil.isNewLigalPsw(mPsw)) {
            showToast(getString(R.string.str_comment_password_format_error_hint));
            mTvSMS.reset();
        } else if (!mPsw.equals(mAgainPsw)) {
            showToast(getString(R.string.str_comment_inconsistent_password));
            mTvSMS.reset();
        } else {
            // The loading dialog stays up until onGetVerifyCodeSuccess or onGetVerifyCodeFailed
            // dismisses it.
            loadingDialog.show();
            mPresenter.getVerifyCode(mPhone);
        }
    }

    /**
     * The captcha is compared without regard to case, so a typed "aB3" matches a drawn "Ab3". The
     * other fields are read and checked again because they can be edited after the code was sent.
     */
    private void onClickRegister() {
        if (TextUtils.isEmpty(mEtCaptcha.getText())) {
            showToast(getString(R.string.str_comment_verify_code_can_not_null));
        } else if (!mEtCaptcha.getText().toString().toLowerCase().equals(mIvCaptcha.getCaptchaCode().toLowerCase())) {
            showToast(getString(R.string.str_comment_inconsistent_verification_code));
        } else {
            mPhone = mEtPhone.getText().toString().trim();
            mPsw = mEtPsw.getText().toString().trim();
            mAgainPsw = mEtAgainPsw.getText().toString().trim();
            String cardCode = "0000";
            if (TextUtils.isEmpty(cardCode)) {
                showToast(getString(R.string.str_comment_verify_code_can_not_null));
            } else if (TextUtils.isEmpty(mPhone)) {
                showToast(getString(R.string.str_comment_phone_can_not_null));
            } else if (TextUtils.isEmpty(mPsw)) {
                showToast(getString(R.string.str_comment_psw_can_not_null));
            } else if (!TntUtil.isMobile(mPhone)) {
                showToast(getString(R.string.str_comment_phone_number_format_error));
            } else if (!TntUtil.isNewLigalPsw(mPsw)) {
                showToast(getString(R.string.str_comment_password_format_error_hint));
                mTvSMS.reset();
            } else if (!mPsw.equals(mAgainPsw)) {
                showToast(getString(R.string.str_comment_inconsistent_password));
                mTvSMS.reset();
            } else {
                // The dialog shown here spans register, login and member fetch; registedError,
                // onLoginFails or onGetMemberSuccess closes it.
                loadingDialog.show();
                mPresenter.regist(mPhone, mPsw, cardCode);
            }
        }
    }

    /**
     * 获取验证码成功
     *
     * @param data
     */
    public void onGetVerifyCodeSuccess(TntHttpUtils.ResponseBean data) {
        loadingDialog.dismiss();
        showToast("验证码请求成功，请注意查收短信");
        // Guards against a second code request while the code page is already showing, which would
        // otherwise flip the ViewFlipper again.
        if (!isSuccessCode) {
            mViewFlipper.showNext();
            toolbar.getTitle().setText("手机验证码");
            isSuccessCode = true;
            // The tip quotes the phone field as it reads now, after the code request.
            mGetCodeTips.setText("短信验证码已发送到 86 " + mEtPhone.getText() + "，请填写验证码：");
        }
    }

    /**
     * 获取验证码失败
     *
     * @param data
     */
    public void onGetVerifyCodeFailed(TntHttpUtils.ResponseBean data) {
        mTvSMS.reset();
        // errmsg must be non-null here, because replaceAll is called on it directly.
        String errorMsg = data.errmsg.replaceAll(":", "");
        LogUtils.e("===" + errorMsg);
        // Colons are removed before matching.
        if (errorMsg.contains("发送过频繁")) {
            showToast("短信验证码发送过频繁，请稍后重新获取");
        } else if (errorMsg.contains("发送已达上限")) {
            showToast("该手机号今天验证码发送已达上限,请明日再试");
        } else if (errorMsg.contains("已注册")) {
            showToast("此号码已注册");
        } else {
            showToast("短信验证码获取失败，请稍后重新获取");
        }
        loadingDialog.dismiss();
    }

    /**
     * 注册成功
     *
     * @param data
     */
    public void onRegist(ResponseRegistBean data) {
        // Registration success does not dismiss the dialog; it logs in straight away with the
        // stored phone and password, and onLoginSuccess or onLoginFails continues the chain.
        mPresenter.Login(mContext, mPhone, mPsw);
    }

    /**
     * 注册失败
     */
    public void registedError(ResponseRegistBean data) {
        loadingDialog.dismiss();
        // Only error codes 1100 and 1105 get their own messages; any other code shows the generic
        // registration-failed hint.
        switch (data.errcode) {
            case 1100:
                //用户已经注册
                showToast(getString(R.string.str_http_1100_account_has_registered));
                break;
            case 1105:
                //校验码错误
                showToast(getString(R.string.str_http_1105_invalid_code));
                break;
            default:
                showToast(getString(R.string.str_registered_registered_fail_hint));
                break;
        }
    }

    private void exitCode() {
        // Only a confirm action is given and the cancel listener is null. Confirming returns to
        // the first page, restores the title, clears isSuccessCode and resets the countdown.
        showDialog(
                getString(R.string.reminder),
                "验证码短信可能略有延迟，确定返回并重新开始！",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mViewFlipper.showPrevious();
                        toolbar.getTitle().setText("注册");
                        isSuccessCode = false;
                        mTvSMS.reset();
                    }
                },
                null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the code page the back key is consumed by returning true, so the activity stays open
        // until the dialog is confirmed.
        if (keyCode == KeyEvent.KEYCODE_BACK && isSuccessCode) {
            exitCode();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onLoginSuccess(LoginResultBean data) {
        // The login token is used to fetch member info, and the result arrives in
        // onGetMemberSuccess or onGetMemberFails.
        mPresenter.cacheMemberInfo(mContext, data.getToken());
    }

    /**
     * 登录失败
     *
     * @param data
     */
    public void onLoginFails(ResponseLoginBean data) {
        // A login failure after a successful registration only closes the dialog and shows no
        // message.
        loadingDialog.dismiss();
    }

    /**
     * 重新登录获取信息成功
     *
     * @param data
     */
    public void onGetMemberSuccess(ResponseGetMemberInfoBean data) {
        loadingDialog.dismiss();
        showToast(getString(R.string.str_registered_registered_success_hint));
        // Member info is stored both in the TntCacheUtil cache under "member_info" and through
        // HttpCacheManager.
        TntCacheUtil.get(this).put("member_info", data.data);
        // 保存会员信息
        HttpCacheManager.getInstance(mContext).saveMemberInfo(data.data);

        // "stop_socket" is posted before openSocketService, so any running socket is told to stop
        // before a new one is started for this account.
        RxBus.getInst().post("stop_socket");
        SocketService.openSocketService(mContext);
        HttpCacheManager.getInstance(mContext).setIslogin("login");

        String alias = TntUtil.getOpenId(mContext);
        PushUtils pushUtils = new PushUtils();
        pushUtils.setAlias(mContext, alias);

        Intent intent = new Intent(this, UserInfoActivity.class);
        // Clearing the task removes this screen and everything beneath it, so back from
        // UserInfoActivity cannot return to registration.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);//清除当前栈中的所有ac,创建新的ac
        startActivity(intent);
        finish();
    }

    /**
     * 重新登陆获取信息失败
     *
     * @param data
     */
    public void onGetMemberFails(ResponseGetMemberInfoBean data) {

    }
}
