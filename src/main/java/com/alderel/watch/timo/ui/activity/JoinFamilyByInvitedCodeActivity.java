/*
 * Lets the user join a family by typing an invitation code. The toolbar's submit text triggers
 * onClickSubmit, which sends the stored token, the code and the user's own nickname through the
 * presenter. The presenter answers through onJoinFamilyResponse. On success it opens MainActivity,
 * posts three events and closes this screen; otherwise it maps error codes 1105, 1107 and 1108 to
 * their own messages.
 */
package com.alderel.watch.timo.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.module.bean.http_response.ResponseFamilyJoinFamily;
import com.alderel.watch.timo.presenter.activity.JoinFamilyByInvitedPresenter;
import com.alderel.watch.timo.rxbus.RxBus;
import com.alderel.watch.timo.ui.activity.base.BaseActivity;
import com.alderel.watch.timo.ui.view.TntToolbar;
import com.alderel.watch.timo.utils.TntUtil;

public class JoinFamilyByInvitedCodeActivity extends BaseActivity<JoinFamilyByInvitedPresenter> {
    private TntToolbar mToolbar;
    private EditText mEtInvitedCode;

    @Override
    public JoinFamilyByInvitedPresenter bindPresenter() {
        return new JoinFamilyByInvitedPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ativity_join_family_by_invited_code;
    }

    @Override
    protected void onInitWidget(Bundle savedInstanceState) {
        super.onInitWidget(savedInstanceState);
        mToolbar = findViewById(R.id.toolbar);
        mEtInvitedCode = (EditText) findViewById(R.id.et_invited_code);

    }

    @Override
    protected void onInitListener() {
        super.onInitListener();
        mToolbar.setTextOk(getString(R.string.str_toolbar_submit), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSubmit();

            }
        });
    }

    private void onClickSubmit() {
        // Only an empty field is rejected; a code made of spaces is sent as typed, untrimmed.
        if (TextUtils.isEmpty(mEtInvitedCode.getText())) {
            showToast(getString(R.string.join_code_can_not_null));
        } else {
            String token = TntUtil.getToken(mContext);
            String joinCode = mEtInvitedCode.getText().toString();
            String nickName = TntUtil.getMineNickName(mContext);
            mPresenter.joinFamilyByInvitedCode(token, joinCode, nickName);

        }
    }

    public void onJoinFamilyResponse(ResponseFamilyJoinFamily bean) {
        // A null response shows nothing, so the user gets no feedback in that case.
        if (bean != null) {
            if (bean.getErrcode() == 0) {
                jump2Activity(MainActivity.class);
                // The string events are posted after MainActivity is started and before finish;
                // each is a plain string that RxBus subscribers match on.
                RxBus.getInst().post("http_member_join_family");
                RxBus.getInst().post("forcebinddestory");
                RxBus.getInst().post("zbardestory");
                finish();
            } else if (1105 == bean.errcode) {
                showToast(getString(R.string.join_code_error_or_expired));
            } else if (1107 == bean.errcode) {
                showToast(getString(R.string.family_has_join));
            } else if (1108 == bean.errcode) {
                showToast(getString(R.string.can_not_join_more_family));
            } else {
                // Any other nonzero code gets the generic failure message.
                showToast(getString(R.string.join_family_fail));
            }
        }

    }


}
