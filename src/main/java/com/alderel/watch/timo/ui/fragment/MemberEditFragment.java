/*
 * Shows one family member taken from a sticky event, sends it with the cached family info to
 * MemberEditActivity, and turns the returned result into an EventFamilyMemberDataChange for other
 * screens. The sticky event is removed as it is read, so it is used only once. Without it, mMember
 * stays null and later results are ignored. An edited member replaces mMember and redraws the
 * view; a removed one closes the screen.
 */
package com.alderel.watch.timo.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.TntApplication;
import com.alderel.watch.timo.event.EventFamilyMemberDataChange;
import com.alderel.watch.timo.event.EventMemberInfoEdit;
import com.alderel.watch.timo.module.bean.MemberInfoBean;
import com.alderel.watch.timo.presenter.base.BasePresenter;
import com.alderel.watch.timo.ui.activity.FunctionDetailsActivity;
import com.alderel.watch.timo.ui.activity.MemberEditActivity;
import com.alderel.watch.timo.ui.fragment.base.BaseFragment;
import com.alderel.watch.timo.utils.TntCacheUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;

/**
 * A parent of the family (the sticky EventMemberInfoEdit). Edit opens MemberEditActivity, which
 * offers removing the member unless it is the only one; either change is posted as
 * EventFamilyMemberDataChange.
 */
public class MemberEditFragment extends BaseFragment<BasePresenter> {
    /**
     * Ties onActivityResult to the launch in the edit button's listener; a result with any other
     * request code is ignored.
     */
    private static final int REQ_MEMBER_EDIT = 4002;
    private MemberInfoBean mMember;
    /**
     * Copied from the sticky event and only forwarded to the editor.
     */
    private boolean mIsOnlyMember;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_member_edit;
    }

    @Override
    public BasePresenter bindPresenter() {
        // Returns no presenter; nothing in this class calls one.
        return null;
    }

    @Override
    protected void onInitWidget() {
        FunctionDetailsActivity host = getFunctionDetailsActivity();
        if (host != null) {
            host.getToolbarTvTitle().setText(getString(R.string.family_member));
        }
        // removeStickyEvent hands back the event and clears it, so reopening this screen without a
        // new post shows no member.
        EventMemberInfoEdit event = EventBus.getDefault().removeStickyEvent(EventMemberInfoEdit.class);
        if (event != null) {
            mMember = event.memberInfoBean;
            mIsOnlyMember = event.isOnlyMember;
            updateView();
        }
        mBootView.findViewById(R.id.btn_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MemberEditActivity offers deleting only when it may not edit.
                MemberEditActivity.show(MemberEditFragment.this, mMember,
                        TntCacheUtil.get(mContext).getFamilyInfo(), mIsOnlyMember, REQ_MEMBER_EDIT);
            }
        });
    }

    /**
     * Needs mMember to be set, and it is called only after mMember is assigned. The portrait loads
     * asynchronously through ImageLoader with the app's member image options.
     */
    private void updateView() {
        ImageLoader.getInstance().displayImage(mMember.getPortraitUrl(),
                (ImageView) mBootView.findViewById(R.id.iv_potrait), TntApplication.getMemberImageOptions());
        ((TextView) mBootView.findViewById(R.id.tv_name)).setText(mMember.getName());
        ((TextView) mBootView.findViewById(R.id.tv_nick_name)).setText(mMember.getNickName());
        ((TextView) mBootView.findViewById(R.id.tv_phone)).setText(mMember.getPhone());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Besides the request code and RESULT_OK, a member must be present, because the removed
        // case posts mMember itself.
        if (requestCode != REQ_MEMBER_EDIT || resultCode != Activity.RESULT_OK || mMember == null) {
            return;
        }
        MemberInfoBean result = MemberEditActivity.getResult(data);
        // A null result means the member was removed from the family.
        EventBus.getDefault().post(new EventFamilyMemberDataChange(result == null ? mMember : result, result == null));
        // Example: a returned bean is posted with false and then redrawn here; a null result posts
        // the old mMember with true and closes the screen.
        if (result == null) {
            finish();
        } else {
            mMember = result;
            updateView();
        }
    }
}
