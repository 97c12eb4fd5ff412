/*
 * Edits one field of a family member: the name, the nickname or the other phone, chosen by the
 * comefrom intent extra. The member arrives as a sticky EventBus event once onStart registers the
 * subscriber, and the handler fills the input. Save writes the trimmed text into the bean and
 * sends it through the presenter, whose reply comes back in onUpdateMemberInfo. On success the
 * updated bean is returned to the caller with RESULT_OK under KEY_CHANGENDATA, and the screen
 * finishes.
 */
package com.alderel.watch.timo.ui.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.event.EventMemberEdit;
import com.alderel.watch.timo.module.bean.MemberInfoBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseMemberUpdate;
import com.alderel.watch.timo.presenter.UserInfoEditActivityPresenter;
import com.alderel.watch.timo.ui.activity.base.BaseActivity;
import com.alderel.watch.timo.ui.view.DeleteEditText;
import com.alderel.watch.timo.ui.view.TntToolbar;
import com.alderel.watch.timo.utils.LogUtils;
import com.alderel.watch.timo.utils.TntUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户信息编辑修改页面
 */
public class UserInfoEditAllActivity extends BaseActivity<UserInfoEditActivityPresenter> implements View.OnClickListener {
    /**
     * These are the values of the comefrom extra, and a missing extra means CHANGENAME. Any other
     * value gets an empty title, no hint or icon, and on save it is handled like the other-phone
     * case.
     */
    public static final int CHANGENAME = 1;
    public static final int CHANGENICKNAME = 2;
    public static final int CHANGENIOTHERPHONE = 3;
    public static final String DATA = "data";
    public static final String KEY_COMEFROM = "comefrom";
    public static final String KEY_CHANGENDATA = "changedata";
    private DeleteEditText mInputEd;
    private TextView commit;
    private MemberInfoBean mMemberBean;
    private int comefrom;
    private ImageView mIg;
    private TextView mOtherPhoneTips;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_edit_all;
    }


    @Override
    protected void onStart() {
        super.onStart();
        // A sticky event that was posted earlier is delivered as soon as this registers.
        // Unregistering in onStop stops deliveries while the screen is hidden.
        TntUtil.registerEventBus(this);

    }


    @Override
    protected void onStop() {
        super.onStop();
        TntUtil.unregisterEventBus(this);
    }


    //接收eventBus
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handlerEventMember(EventMemberEdit eventMemberBean) {
        // Runs on the main thread because it touches views. The event is removed after use, so it
        // is not delivered again on the next onStart.
        mMemberBean = eventMemberBean.getmBean();
        initData();
        //将此消息移除
        TntUtil.removeStickyEvent(eventMemberBean);
    }


    @Override
    protected void onInitWidget(Bundle savedInstanceState) {
        super.onInitWidget(savedInstanceState);
        if (savedInstanceState != null) {
            // Only the bean is restored here; the input itself is filled by initData, which runs
            // from the event handler.
            mMemberBean = (MemberInfoBean) savedInstanceState.getSerializable("member");
        }
        mInputEd = (DeleteEditText) findViewById(R.id.me_input_ed);
        mIg = (ImageView) findViewById(R.id.user_edit_ig);
        mOtherPhoneTips = (TextView) findViewById(R.id.other_phone_tips);
        comefrom = getIntent().getIntExtra(KEY_COMEFROM, CHANGENAME);
        String title = getTitleLabel(comefrom);
        TntToolbar toolbar = setMyTitle(title);
        // The toolbar's right text serves as the save button and its left icon as back, and both
        // are dispatched by id in onClick.
        commit = toolbar.getTvRight();
        toolbar.getIvLeft().setOnClickListener(this);
        commit.setText(getString(R.string.str_comment_save));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The sticky member is taken once, so a recreated screen finds it in its saved state.
        outState.putSerializable("member", mMemberBean);
    }


    private String getTitleLabel(int comefrom) {
        String title = "";


        switch (comefrom) {
            case CHANGENAME:
                title = getString(R.string.str_user_info_edit_name_label);
                break;
            case CHANGENICKNAME:
                title = getString(R.string.str_user_info_edit_nickname_label);
                break;
            case CHANGENIOTHERPHONE:
                title = getString(R.string.str_user_info_edit_other_phone_label);
                break;
        }


        return title;
    }


    /**
     * Reads mMemberBean, so it must only run after the bean is set; the matching branch sets the
     * hint, the current value and the icon.
     */
    private void initData() {
        if (comefrom == CHANGENAME) {
            mInputEd.setHint(getString(R.string.str_user_info_edit_name_hint));
            mInputEd.setText(mMemberBean.getName());
            mIg.setImageResource(R.drawable.user_edit_people);
        }


        if (comefrom == CHANGENICKNAME) {
            mInputEd.setHint(getString(R.string.str_user_info_edit_nickname_hint));
            mInputEd.setText(mMemberBean.getNickName());
            mIg.setImageResource(R.drawable.user_edit_family);
        }


        if (comefrom == CHANGENIOTHERPHONE) {
            mInputEd.setHint(getString(R.string.str_user_info_edit_other_phone_hint));
            mInputEd.setText(mMemberBean.getOtherPhone());
            //电话号码输入
            mInputEd.setInputType(InputType.TYPE_CLASS_PHONE);
            mIg.setImageResource(R.drawable.user_edit_phone);
            mOtherPhoneTips.setVisibility(View.VISIBLE);
        }


        //设置 内容与EditText EditText焦点设置到最后
        mInputEd.setSelection(mInputEd.getText().length());
    }


    @Override
    protected void onInitListener() {
        super.onInitListener();
        commit.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_iv_left:
                finish();
                break;
            case R.id.toolbar_tx_ok:
                onCLickSave(view);
                break;
        }
    }


    /**
     * 点击保存
     *
     * @param v
     */
    private void onCLickSave(View v) {
        // The input is trimmed before any checks. An empty value is rejected for name and
        // nickname, but for the other phone it is saved as a one-item list holding an empty
        // string.
        String value = mInputEd.getText().toString().trim();
        if (TextUtils.isEmpty(value) && comefrom != CHANGENIOTHERPHONE) {
            showToast(getString(R.string.str_comment_content_can_not_null));
        } else {
            if (comefrom == CHANGENAME) {
                mMemberBean.setName(value);
            } else if (comefrom == CHANGENICKNAME) {
                mMemberBean.setNickName(value);
            } else {
                List<String> otherPhones = new ArrayList<>();
                otherPhones.add(value);
                mMemberBean.setOtherPhones(otherPhones);
            }
            LogUtils.e("devuser" + mMemberBean.toString());
            //请求接口，保存修改的内容
            updateMemberInfo(mMemberBean);
        }
    }


    //==============向服务器保存修改的数据========================================================
    private void updateMemberInfo(MemberInfoBean bean) {
        LogUtils.e(TAG, String.format("updateMemberInfo: memberBean = %s", bean));
        if (bean == null) {
            LogUtils.e(TAG, "updateMemberInfo: memberBean == null 放弃本次操作。");
            return;
        }
        String mToken = TntUtil.getToken(mContext);
        // The token is fetched from TntUtil on each save and sent with the bean; the result
        // arrives later in onUpdateMemberInfo.
        mPresenter.updateMemberInfo(mToken, bean);
    }


    //请求服务器返回的结果
    public void onUpdateMemberInfo(long memberId, ResponseMemberUpdate bean) {
        LogUtils.e(TAG, String.format("onUpdateMemberInfo: memberId = %d bean%s", memberId, bean));
        if (bean != null) {
            // An errcode of 0 means success. Any other code only shows a failure toast and leaves
            // the screen open for another try, and a null response is ignored without feedback.
            switch (bean.errcode) {
                case 0:
                    showToast(getString(R.string.str_comment_save_success));
                    //更新用户信息
                    setResultAndFinish(mMemberBean); //mMemberBean是最新的状态
                    break;
                default:
                    showToast(getString(R.string.save_fail));
                    break;
            }
        }
    }


    /**
     * 设置结果并结束当前页面
     *
     * @param memberBean
     */
    private void setResultAndFinish(MemberInfoBean memberBean) {
        LogUtils.e(TAG, "setResultAndFinish: " + memberBean);
        Intent data = new Intent();
        // The whole bean is passed back as an extra, so the caller receives the complete updated
        // member and not just the edited field.
        data.putExtra(KEY_CHANGENDATA, memberBean);
        setResult(RESULT_OK, data);
        finish();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {


        // Back finishes without setting a result, so the caller gets RESULT_CANCELED and keeps its
        // own copy of the member.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键
            finish();
        }


        return super.onKeyDown(keyCode, event);
    }


    @Override
    public UserInfoEditActivityPresenter bindPresenter() {
        return new UserInfoEditActivityPresenter(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
