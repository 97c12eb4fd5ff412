/*
 * Login screen that checks the phone and password fields, asks LoginPresenter to log in, and
 * routes on the presenter's callbacks. A normal login runs onLoginSuccess, then the member info
 * fetch, then onGetMemberSuccess, which stores id and nickName for checkNameAndLog and
 * onGetFamilyInfo. Those two send the user to UserInfoActivity, BindingHintActivity or
 * MainActivity. onTokenLegal is a shorter path that goes straight to MainActivity. The phone and
 * password fields can also be pre-filled from the launch intent, a sticky registration event or
 * the forgot-password result.
 */
package com.alderel.watch.timo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.event.EventRegistSuccess;
import com.alderel.watch.timo.module.bean.MemberInfoBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseFamilyInfoBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseGetMemberInfoBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseLoginBean;
import com.alderel.watch.timo.network.SocketService;
import com.alderel.watch.timo.presenter.activity.LoginPresenter;
import com.alderel.watch.timo.rxbus.RxBus;
import com.alderel.watch.timo.ui.activity.base.PassBackActivity;
import com.alderel.watch.timo.ui.activity.loginregist.UserInfoActivity;
import com.alderel.watch.timo.ui.view.iconedittext.IconEditText;
import com.alderel.watch.timo.utils.LogUtils;
import com.alderel.watch.timo.utils.PushUtils;
import com.alderel.watch.timo.utils.TntCacheUtil;
import com.alderel.watch.timo.utils.TntUtil;
import com.alderel.watch.timo.utils.http.HttpCacheManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends PassBackActivity<LoginPresenter> implements View.OnClickListener {
    private static final String TAG = LoginActivity.class.getSimpleName();
    public static final String USERNUM = "usernum";
    public static final String PASSWORD = "password";

    /**
     * Request code for ForgetPasswordActivity, matched in onActivityResult.
     */
    private static final int REQUEST_NEW_PASSWORD = 100;

    @BindView(R.id.et_phone)
    IconEditText mEtPhone;
    @BindView(R.id.et_psw)
    IconEditText mEtPsw;
    @BindView(R.id.tv_regist)
    View mTvRegist;
    @BindView(R.id.btn_login)
    View mBtnLogin;
    @BindView(R.id.tv_forget_password)
    TextView mTvForgetPassword;
    /**
     * Both are set in onGetMemberSuccess; nickName picks the next screen in checkNameAndLog, and
     * id is posted with "http_login" in onGetFamilyInfo.
     */
    private long id;
    private String nickName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onInitWidget(Bundle savedInstanceState) {
        super.onInitWidget(savedInstanceState);
        initData();
    }

    /**
     * Only the phone is pre-filled; the PASSWORD extra is read but its value is dropped.
     */
    private void initData() {
        if (null != getIntent()) {
            String user = getIntent().getStringExtra(USERNUM);
            getIntent().getStringExtra(PASSWORD);
            mEtPhone.setText(user);
        }
    }

    @Override
    protected void onInitListener() {
        mBtnLogin.setOnClickListener(this);
        mTvRegist.setOnClickListener(this);
        mTvForgetPassword.setOnClickListener(this);
    }
    /**
     * Marks the user logged in, restarts the socket by posting "stop_socket" before opening the
     * service, and sets the push alias from the openId, then goes to MainActivity without the
     * nickname or family checks.
     */
    public void onTokenLegal(MemberInfoBean data) {
        LogUtils.w(TAG, "token legal - > hide dialog");
        hideLoadingDialog();
        HttpCacheManager.getInstance(mContext).setIslogin("login");
        RxBus.getInst().post("stop_socket");
        SocketService.openSocketService(mContext);
        //设置别名
        String openId = TntUtil.getOpenId(mContext);
        PushUtils pushUtils = new PushUtils();
        pushUtils.setAlias(mContext,openId);
        jump2ActivityAndFinish(MainActivity.class);
    }
    public void onTokenIllegal() {
        LogUtils.w(TAG, "token illegal - > hide dialog");
        // The loading dialog is hidden after a 100 ms delay through mHandler, which is created
        // when the activity is constructed.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoadingDialog();
            }
        }, 100);
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Registered only between onStart and onStop; the sticky subscription means a registration
        // event posted while stopped is still delivered on the next start.
        TntUtil.registerEventBus(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        TntUtil.unregisterEventBus(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handerEventRegistSuccess(EventRegistSuccess eventRegistSuccess) {
        if (null != eventRegistSuccess) {
            mEtPhone.setText(eventRegistSuccess.mPhone);
            mEtPhone.setSelection(mEtPhone.getText().toString().length());
            mEtPsw.setText(eventRegistSuccess.mPsw);
            TntUtil.removeStickyEvent(eventRegistSuccess);
        }
    }

    @Override
    public LoginPresenter bindPresenter() {
        return new LoginPresenter(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_forget_password:
                jump2ActivityForResult(ForgetPasswordActivity.class, REQUEST_NEW_PASSWORD);
                break;
            case R.id.btn_login:
                onClickLogin();
                break;

            case R.id.tv_regist:
                Intent intent = new Intent(this, RegistActivity.class);
                // The current phone text is passed under "phone" only when it is not empty.
                if (!TextUtils.isEmpty(mEtPhone.getText().toString())) {
                    intent.putExtra("phone", mEtPhone.getText().toString());
                }
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result returns here before data is read.
        if (RESULT_OK != resultCode) return;
        switch (requestCode) {
            case REQUEST_NEW_PASSWORD://忘记密码页完成后返回登录界面
                String phone = data.getStringExtra("phone");
                String psw = data.getStringExtra("password");
                onPasswordChanged(phone, psw);
                break;
        }
    }

    /**
     * Pre-fills the phone only when it is a valid mobile and the new password is legal; the
     * password field is then cleared so the user types it again.
     */
    private void onPasswordChanged(String phone, String psw) {
        boolean isMobile = TntUtil.isMobile(phone);
        boolean isPswLegal = TntUtil.isNewLigalPsw(psw);
        if (!isMobile || !isPswLegal) return;
        mEtPhone.setText(phone);
        mEtPsw.setText("");
    }

    /**
     * Both values are trimmed; if either is empty a toast is shown, otherwise the dialog is shown
     * and the result comes back through onLoginSuccess or onLoginFails.
     */
    private void onClickLogin() {
        String mEtPhoneText = getPhoneNumber();
        String mPswText = getPsw();
        if (TextUtils.isEmpty(mPswText) || TextUtils.isEmpty(mEtPhoneText)) {
            showToast(getString(R.string.phone_or_psw_can_not_null));
        } else {
            LogUtils.e(TAG, "login -> showDialog");
            loadingDialog.show();
            mPresenter.Login(mContext, mEtPhoneText, mPswText);
        }
    }



    public String getPhoneNumber() {
        return mEtPhone.getText().toString().trim();
    }

    public String getPsw() {
        return mEtPsw.getText().toString().trim();
    }
    /**
     * The loading dialog is not hidden here; it stays up until onGetMemberSuccess or
     * onGetMemberFails dismisses it.
     */
    public void onLoginSuccess(String token,String openId) {
        LogUtils.w(TAG, "login - > hide dialog");
        mPresenter.cacheMemberInfo(mContext,openId);
    }
    /**
     * Does the same socket restart and push alias steps as onTokenLegal; a null or empty nickName
     * sends the user to UserInfoActivity, otherwise the family info is fetched with the stored
     * token.
     */
    private void checkNameAndLog() {
        RxBus.getInst().post("stop_socket");
        SocketService.openSocketService(mContext);
        HttpCacheManager.getInstance(mContext).setIslogin("login");
        String openId = TntUtil.getOpenId(mContext);
        PushUtils pushUtils = new PushUtils();
        pushUtils.setAlias(mContext,openId);
        if (TextUtils.isEmpty(nickName)) {
            jump2ActivityAndFinish(UserInfoActivity.class);
        } else {
            // 登陆成功，请求设备绑定信息
            String token = TntUtil.getToken(mContext);
           mPresenter.getfamilyInfo(mContext,token);
        }

    }

    public void onLoginFails(ResponseLoginBean bean) {
        LogUtils.w(TAG, "login faile - > hide dialog");
        loadingDialog.dismiss();
        if (bean != null) {
            // Error code 1117 maps to the password-error message, 1101 to member-not-exist, and
            // any other code to the generic login failure.
            switch (bean.errcode) {
                case 1117:
                    showToast(getString(R.string.password_error));
                    break;
                case 1101:
                    showToast(getString(R.string.ret_error_member_not_exist));
                    break;
                default:
                    showToast(getString(R.string.login_fail));
                    break;

            }
        } else {
            LogUtils.e(TAG,"返回bean 怎么可能为空，是不是json数据有改动，解析不出来",null);
        }
    }

    private Handler mHandler = new Handler();

    /**
     * bean.data is used without a null check; the member is cached under "member_info" and in
     * HttpCacheManager before routing.
     */
    public void onGetMemberSuccess(ResponseGetMemberInfoBean bean) {
        loadingDialog.dismiss();

        MemberInfoBean memBean = bean.data;
        id = memBean.getId();
        nickName = memBean.getNickName();
        TntCacheUtil.get(LoginActivity.this).put("member_info", bean.data);
        HttpCacheManager.getInstance(mContext).saveMemberInfo(memBean);
        checkNameAndLog();


    }


    public void onGetMemberFails(ResponseGetMemberInfoBean bean) {
        loadingDialog.dismiss();
        showToast("登录失败请重新登录");

    }

    public void onGetFamilyInfo(ResponseFamilyInfoBean bean) {
        LogUtils.e("devlog"+bean.toString());
        // No family data sends the user to the binding hint screen; otherwise the member id is
        // posted with "http_login" before MainActivity opens.
        if (bean.getData() == null) {
            //进入绑定界面
            jump2Activity(BindingHintActivity.class);
            finish();
        } else {
            RxBus.getInst().post("http_login",id);
            jump2ActivityAndFinish(MainActivity.class);
        }
    }

    public void onGetFamilyInfoFail(ResponseFamilyInfoBean bean) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.e("devlog销毁登录界面");
    }
}
