/*
 * Collects an invitation code and a nickname for joining a family, and passes them with the stored
 * token to JoinFamilyPresenter once both are filled. onJoinFamilySuccess and onJoinFamilyFail are
 * the public result handlers. Success clears cached family and chat data, closes this screen,
 * opens MainActivity and posts an EventUpdateBabiesList. Failure shows a toast chosen by error
 * code.
 */
package com.alderel.watch.timo.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.db.TntWatchDao;
import com.alderel.watch.timo.event.EventUpdateBabiesList;
import com.alderel.watch.timo.presenter.fragment.JoinFamilyPresenter;
import com.alderel.watch.timo.ui.activity.FunctionDetailsActivity;
import com.alderel.watch.timo.ui.activity.MainActivity;
import com.alderel.watch.timo.ui.fragment.base.BaseFragment;
import com.alderel.watch.timo.utils.LogUtils;
import com.alderel.watch.timo.utils.TntUtil;
import com.alderel.watch.timo.utils.http.HttpCacheManager;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

public class JoinFamilyFragment extends BaseFragment<JoinFamilyPresenter> {
    @BindView(R.id.et_invited_code)
    EditText mEtInvitedCode;
    @BindView(R.id.et_nick_name)
    EditText mEtNickName;
    @BindView(R.id.btn_join_family_by_join_code)
    Button mBtnJoinFamily;

    @BindView(R.id.tv_title)
    TextView mTvTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_join_family;
    }

    @Override
    public JoinFamilyPresenter bindPresenter() {
        return new JoinFamilyPresenter(this);
    }

    @Override
    protected void onInitWidget() {
        super.onInitWidget();
        initToolbar();
    }

    /**
     * The toolbar belongs to the host activity, so the title is set only when a
     * FunctionDetailsActivity with a title view is found; otherwise nothing changes.
     */
    private void initToolbar() {
        FunctionDetailsActivity functionDetailsActivity = getFunctionDetailsActivity();
        if (functionDetailsActivity != null) {
            TextView toolbarTvTitle = functionDetailsActivity.getToolbarTvTitle();
            if (toolbarTvTitle != null) {
                toolbarTvTitle.setText(getString(R.string.join_family));
            }
        }
    }


    @OnClick({R.id.btn_join_family_by_join_code})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_join_family_by_join_code:
                onClickJoinFamily();
                break;
        }
    }

    /**
     * Validation stops at the first empty field, checking the code before the nickname, so only
     * one toast appears and no request is sent until both fields hold text; whitespace-only text
     * passes TextUtils.isEmpty.
     */
    private void onClickJoinFamily() {
        String invitedCode = getText(mEtInvitedCode);
        String nickName = getText(mEtNickName);
        if (TextUtils.isEmpty(invitedCode)) {
            showToast(getString(R.string.join_code_can_not_null));
        } else if (TextUtils.isEmpty(nickName)) {
            showToast(getString(R.string.nick_name_can_not_null));
        } else {
            String token = TntUtil.getToken(mContext);
            mPresenter.joinFamily(mContext, token, invitedCode, nickName);
        }
    }

    public void onJoinFamilySuccess() {
        LogUtils.d(TAG, "onJoinFamilySuccess加入家庭成功跳转MainActivity");
        // Family cache and chat info are cleared before MainActivity is opened, and the refresh
        // event is posted after the jump.
        HttpCacheManager.getInstance(mContext).clearFamily();
        TntWatchDao.get(mContext).clearChatInfo();
        finish();
        jump2Activity(MainActivity.class);
        TntUtil.postStickyEvent(new EventUpdateBabiesList());
    }

    /**
     * A null response shows nothing; codes 1105, 1107 and 1108 each get their own message, and any
     * other code shows the generic failure text.
     */
    public void onJoinFamilyFail(TntHttpUtils.ResponseBean responseBean) {
        if (null != responseBean) {
            if (1105 == responseBean.errcode) {
                showToast(getString(R.string.join_code_error_or_expired));
            } else if (1107 == responseBean.errcode) {
                showToast(getString(R.string.family_has_join));
            } else if (1108 == responseBean.errcode) {
                showToast(getString(R.string.can_not_join_more_family));
            } else {
                showToast(getString(R.string.join_family_fail));
            }
        }
    }
}
