package com.alderel.watch.timo.ui.activity.loginregist;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.module.bean.MemberInfoBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseFamilyInfoBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseMemberUpdate;
import com.alderel.watch.timo.presenter.activity.UserInfoPresenter;
import com.alderel.watch.timo.rxbus.RxBus;
import com.alderel.watch.timo.ui.activity.BindingHintActivity;
import com.alderel.watch.timo.ui.activity.MainActivity;
import com.alderel.watch.timo.ui.activity.base.BaseActivity;
import com.alderel.watch.timo.ui.view.DeleteEditText;
import com.alderel.watch.timo.utils.TntCacheUtil;
import com.alderel.watch.timo.utils.TntUtil;
import com.alderel.watch.timo.utils.http.HttpCacheManager;

/**
 * Profile screen, opened after registering or after a login whose nickname is empty: the member
 * fills in name and nickname, saved on the server; then the family decides between the binding
 * hint and the main screen, as after a login.
 */
public class UserInfoActivity extends BaseActivity<UserInfoPresenter> implements View.OnClickListener {
    private DeleteEditText mEtName;
    private DeleteEditText mEtNickName;
    private MemberInfoBean mMemberBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    public UserInfoPresenter bindPresenter() {
        return new UserInfoPresenter(this);
    }

    @Override
    protected void onInitWidget(Bundle savedInstanceState) {
        super.onInitWidget(savedInstanceState);
        mEtName = findViewById(R.id.et_name);
        mEtNickName = findViewById(R.id.et_nickname);
        setMyTitle(getString(R.string.start_user_info_title)).setTextOk(getString(R.string.str_comment_save), this);
        // The member saved by the login or the registration.
        mMemberBean = HttpCacheManager.getInstance(mContext).getMineInfo();
        mEtName.setText(mMemberBean.getName());
        mEtNickName.setText(mMemberBean.getNickName());
    }

    /**
     * Save: both fields are needed.
     */
    @Override
    public void onClick(View v) {
        String name = mEtName.getText().toString().trim();
        String nickName = mEtNickName.getText().toString().trim();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(nickName)) {
            showToast(getString(R.string.str_comment_content_can_not_null));
        } else {
            mMemberBean.setName(name);
            mMemberBean.setNickName(nickName);
            loadingDialog.show();
            mPresenter.updateMemberInfo(TntUtil.getToken(mContext), mMemberBean);
        }
    }

    public void onUpdateMemberInfo(ResponseMemberUpdate bean) {
        if (bean != null && bean.errcode == 0) {
            TntCacheUtil.get(this).put("member_info", mMemberBean);
            HttpCacheManager.getInstance(mContext).saveMemberInfo(mMemberBean);
            mPresenter.getfamilyInfo(TntUtil.getToken(mContext));
        } else {
            loadingDialog.dismiss();
            showToast(getString(R.string.save_fail));
        }
    }

    /**
     * No family data: the binding hint; else the member's id is posted as "http_login" and the
     * main screen opens.
     */
    public void onGetFamilyInfo(ResponseFamilyInfoBean bean) {
        loadingDialog.dismiss();
        if (bean.getData() == null) {
            jump2ActivityAndFinish(BindingHintActivity.class);
        } else {
            RxBus.getInst().post("http_login", TntUtil.getMineId(mContext));
            jump2ActivityAndFinish(MainActivity.class);
        }
    }
}
