/*
 * Account settings screen that shows the stored phone number, opens the password change screen and
 * logs the user out. Logout asks for confirmation first. On OK it clears the cached login and
 * family data, stops push and the socket service, cancels notifications, and restarts at the login
 * screen in a fresh task with the phone prefilled. successExit runs the same steps for a logout
 * response, and also dismisses the loading dialog and shows a toast.
 */
package com.alderel.watch.timo.ui.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.module.bean.http_response.ResponseExitBean;
import com.alderel.watch.timo.network.SocketService;
import com.alderel.watch.timo.presenter.UserSettingActivityPresenter;
import com.alderel.watch.timo.ui.activity.LoginActivity;
import com.alderel.watch.timo.ui.activity.UpdatePasswordActivity;
import com.alderel.watch.timo.ui.activity.base.BaseActivity;
import com.alderel.watch.timo.utils.LogUtils;
import com.alderel.watch.timo.utils.NotificationUtil;
import com.alderel.watch.timo.utils.PushUtils;
import com.alderel.watch.timo.utils.TntUtil;
import com.alderel.watch.timo.utils.http.HttpCacheManager;

public class UserSettingActivity extends BaseActivity<UserSettingActivityPresenter> implements View.OnClickListener {


    /**
     * These fields are assigned by UserSettingActivity_ViewBinding, so they are not private and
     * must not be read before the binding has run.
     */
    @BindView(R.id.usersetting_psw)
    RelativeLayout mPsw;
    @BindView(R.id.usersetting_exit)
    View mExit;
    @BindView(R.id.usersetting_phone)
    TextView mPhone;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_usersetting;
    }


    @Override
    protected void onInitWidget(Bundle savedInstanceState) {
        super.onInitWidget(savedInstanceState);
        initView();
    }


    private void initView() {
        // If no phone is stored, the layout's default text stays in place.
        if (!TextUtils.isEmpty(TntUtil.getMinePhone(mContext))) {
            mPhone.setText(TntUtil.getMinePhone(mContext));
        }
    }


    @Override
    protected void onInitListener() {
        super.onInitListener();
        mPhone.setOnClickListener(this);
        mPsw.setOnClickListener(this);
        mExit.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.usersetting_psw:
                updatePassword();
                break;
            case R.id.usersetting_exit:

                exitApp();

                break;
        }
    }


    /**
     * 修改密码
     */
    private void updatePassword() {
        String phone = TntUtil.getMinePhone(mContext);
        Bundle bundle = new Bundle();
        // The phone is passed under the "phone" key and may be null or empty when none is stored.
        bundle.putString("phone", phone);
        Intent toUserPassword = new Intent(mContext, UpdatePasswordActivity.class);
        toUserPassword.putExtras(bundle);
        startActivity(toUserPassword);


    }


    /**
     * 退出应用
     */
    private void exitApp() {


        // Logout happens only in the confirm listener; the trailing null leaves the other dialog
        // action without a handler here.
        showDialog(getString(R.string.str_dialog_tips),
                getString(R.string.str_account_settings_dialog_exit_content),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Local logout clears cached login and family data, stops push, sets the
                        // login flag to "exitlogin", closes the socket service and cancels the
                        // notifications. It then opens login in a new task, as successExit does.
                        HttpCacheManager.getInstance(mContext).clearLoginInfo();//清空登录信息
                        HttpCacheManager.getInstance(mContext).clearFamily();//清除家庭成员列表
                        PushUtils.stopPush(mContext);
                        HttpCacheManager.getInstance(mContext).setIslogin("exitlogin");//告诉消息列表没登录
                        SocketService.closeSocketService(mContext);//注销推送
                        NotificationUtil.cancelAllNoti(mContext);//清除所有通知

                        Intent intent = new Intent(UserSettingActivity.this, LoginActivity.class);
                        // getText returns a CharSequence, so the extra is stored as a CharSequence
                        // rather than a String, and it must be read back that way.
                        intent.putExtra("usernum", mPhone.getText());
                        // NEW_TASK with CLEAR_TASK removes every activity in the task, this one
                        // included, so back from the login screen cannot return into the
                        // signed-out app.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                }, null);
    }


    @Override
    public UserSettingActivityPresenter bindPresenter() {
        return new UserSettingActivityPresenter(this);
    }


    public void successExit(ResponseExitBean response) {
        // loadingDialog comes from BaseActivity and is dismissed before the session data is
        // cleared.
        loadingDialog.dismiss();
        showToast(getString(R.string.successed_exit));

        HttpCacheManager.getInstance(mContext).clearLoginInfo();//清空登录信息
        HttpCacheManager.getInstance(mContext).clearFamily();//清除家庭成员列表
        PushUtils.stopPush(mContext);
        HttpCacheManager.getInstance(mContext).setIslogin("exitlogin");//告诉消息列表没登录
        SocketService.closeSocketService(mContext);//注销推送
        NotificationUtil.cancelAllNoti(mContext);//清除所有通知

        // finish is not called on this path; CLEAR_TASK still removes this activity from the task.
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("usernum", mPhone.getText());//跳回登录页面时要显示原来的账号
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);// 抛弃对应之前的activity出站队列最终只维持一个LoginActivity
        startActivity(intent);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.e("devuser===usersetting销毁");
    }

}
