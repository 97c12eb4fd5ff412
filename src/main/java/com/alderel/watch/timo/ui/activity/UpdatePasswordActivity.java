/*
 * Changes the account password. When save is pressed it reads the three fields, checks them in
 * order and shows a toast for the first check that fails. When all checks pass, it sends the old
 * and new password with the stored token to the server. A loading dialog covers the request and is
 * dismissed in both server callbacks; success finishes the screen, and a server error leaves the
 * user on it with a toast. Transport failures are handed to the base activity's onErrorResponse.
 */
package com.alderel.watch.timo.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.presenter.base.BasePresenter;
import com.alderel.watch.timo.ui.activity.base.BaseActivity;
import com.alderel.watch.timo.utils.TntUtil;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

/**
 * 修改密码: shows the account's phone (extra "phone"), takes the current password and the new one
 * twice, and saves it on the server.
 */
public class UpdatePasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEtOldPsw;
    private EditText mEtPsw;
    private EditText mEtPswComfirm;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_password;
    }

    @Override
    public BasePresenter bindPresenter() {
        return null;
    }

    @Override
    protected void onInitWidget(Bundle savedInstanceState) {
        super.onInitWidget(savedInstanceState);
        setMyTitle(getString(R.string.main_update_password_title));
        ((TextView) findViewById(R.id.tv_phone)).setText(getIntent().getStringExtra("phone"));
        mEtOldPsw = (EditText) findViewById(R.id.et_old_psw);
        mEtPsw = (EditText) findViewById(R.id.et_psw);
        mEtPswComfirm = (EditText) findViewById(R.id.et_psw_comfirm);
    }

    @Override
    protected void onInitListener() {
        super.onInitListener();
        // The base listeners are set up first, and then the save button is routed to onClick.
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the save button is handled, so clicks from other views do nothing here.
        switch (v.getId()) {
            case R.id.btn_save:
                updatePassword();
                break;
        }
    }

    /**
     * The new password follows the register screen's rules: a legal password, typed twice alike.
     */
    private void updatePassword() {
        String oldPsw = mEtOldPsw.getText().toString();
        String password = mEtPsw.getText().toString();
        String passwordConfirm = mEtPswComfirm.getText().toString();
        // Only the first failing check is reported. For example, an empty old password together
        // with two different new ones shows only the "can't be empty" toast.
        if (TextUtils.isEmpty(oldPsw)) {
            showToast(getString(R.string.str_comment_psw_can_not_null));
        } else if (!TntUtil.isNewLigalPsw(password)) {
            showToast(getString(R.string.str_comment_password_format_error_hint));
        } else if (!TextUtils.equals(password, passwordConfirm)) {
            showToast(getString(R.string.str_comment_inconsistent_password));
        } else {
            // Dismissed in both server callbacks below.
            loadingDialog.show();
            // The old password is sent as typed; only the server's answer decides whether it is
            // correct.
            TntHttpUtils.memberChangePassword(TntUtil.getToken(mContext), oldPsw, password,
                    new TntHttpUtils.ResponseListener<TntHttpUtils.ResponseBean>(TntHttpUtils.ResponseBean.class) {
                        @Override
                        protected void onResponseSuccess(TntHttpUtils.ResponseBean bean) {
                            loadingDialog.dismiss();
                            showToast(getString(R.string.main_update_password_success));
                            // Finishes with no result set, so a caller sees RESULT_CANCELED even
                            // after a successful change.
                            finish();
                        }

                        @Override
                        protected void onError(TntHttpUtils.ResponseBean bean) {
                            // The base listener's error handling runs before the dialog is closed
                            // and the toast is chosen.
                            super.onError(bean);
                            loadingDialog.dismiss();
                            // 1117: the current password is wrong
                            showToast(getString(bean != null && bean.errcode == 1117
                                    ? R.string.password_error : R.string.main_update_password_fail));
                        }
                    }, new TntHttpUtils.ErrorListener() {
                        @Override
                        public void onError(Throwable e) {
                            // Delegates network failures to the activity's shared onErrorResponse.
                            onErrorResponse(e);
                        }
                    });
        }
    }
}
