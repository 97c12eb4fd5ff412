/*
 * Read-only screen that shows a parent's portrait, name, nickname, phone and first other phone,
 * taken from a member passed through getStartIntent. onCreate pulls the member from the intent,
 * inflates the layout, finds the views and puts the name in the toolbar title. onStart refills the
 * views each time the screen becomes visible; nothing can be edited and no result is returned.
 */
package com.alderel.watch.timo.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alderel.watch.timo.R;
import com.alderel.watch.timo.module.bean.MemberInfoBean;
import com.alderel.watch.timo.ui.view.TntToolbar;

import java.io.Serializable;
import java.util.List;

/**
 * 主界面——家长信息。
 */
public class ParentInfoActivity extends AppCompatActivity {

    private static final String KEY_PARENT = "parent";
    private MemberInfoBean mParent = null;

    /**
     * The caller starts the returned intent itself; the member travels under KEY_PARENT.
     */
    public static Intent getStartIntent(Context context, MemberInfoBean parentBean) {
        Intent intent = new Intent(context, ParentInfoActivity.class);
        intent.putExtra(KEY_PARENT, parentBean);
        return intent;
    }

    private TntToolbar mToolbar;
    private ImageView mIvPotrait;
    private TextView mTvName;
    private TextView mTvNickName;
    private TextView mTvPhone;
    private TextView mTvOtherPhone;
    private View mItemOtherPhone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            Serializable parent = intent.getSerializableExtra(KEY_PARENT);
            // A missing extra or one that is not a member leaves mParent null, so the title and
            // fields keep their layout defaults.
            if (parent != null && parent instanceof MemberInfoBean) {
                mParent = (MemberInfoBean) parent;
            }
        }
        // The layout must be set before findeView looks up the views.
        setContentView(R.layout.activity_parent_info);
        findeView(savedInstanceState);
        initToolbar();
        initView(savedInstanceState);
    }

    private void findeView(Bundle savedInstanceState) {
        mToolbar = (TntToolbar) findViewById(R.id.toolbar);
        mIvPotrait = (ImageView) findViewById(R.id.iv_potrait);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvNickName = (TextView) findViewById(R.id.tv_nick_name);
        mTvPhone = (TextView) findViewById(R.id.tv_phone);
        mItemOtherPhone = findViewById(R.id.item_other_phone);
        mTvOtherPhone = (TextView) findViewById(R.id.tv_other_phone);
    }

    private void initToolbar() {
        if (mParent != null) {
            mToolbar.getTitle().setText(mParent.getName());
        }
    }

    private void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The views are refilled from the same member on every start, including a return from
        // another screen.
        updateMemberInfo(mParent);
    }

    private void updateMemberInfo(MemberInfoBean member) {
        if (member != null) {
            // This loads the getPortrait value and uses the default male parent image while
            // loading, on error and when the source is null.
            Glide.with(this).
                    load(member.getPortrait())
                    .dontAnimate()
                    .error(R.mipmap.potrait_parent_male)
                    .placeholder(R.mipmap.potrait_parent_male)
                    .fallback(R.mipmap.potrait_parent_male)
                    .centerCrop().
                    into(mIvPotrait);
            mTvName.setText(member.getName());
            mTvNickName.setText(member.getNickName());
            mTvPhone.setText(member.getPhone());
            List<String> otherPhoneList = member.getOtherPhoneList();

            // Only the first other phone is shown, and the row is hidden when there is none.
            if (otherPhoneList != null && otherPhoneList.size() > 0) {
                mItemOtherPhone.setVisibility(View.VISIBLE);
                mTvOtherPhone.setText(otherPhoneList.get(0));
            } else {
                mItemOtherPhone.setVisibility(View.GONE);
            }
        }
    }
}
