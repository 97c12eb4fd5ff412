/*
 * Shows a family's babies and member accounts in two non-scrolling two-column grids and keeps them
 * in step with the server. When the view is created it shows a loading dialog and asks the
 * presenter for family info with the stored token. The presenter answers through onGetFamilyInfo
 * or onGetFamilyInfoFail, and both hide the dialog. Tapping a grid item opens a detail fragment
 * and posts a sticky event carrying the tapped bean. Event bus subscriptions, registered in
 * onCreate and removed in onDestroy, react to baby or member changes by refetching or by patching
 * the member adapter in place.
 */
package com.alderel.watch.timo.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alderel.watch.timo.BabyManageAppliction;
import com.alderel.watch.timo.R;
import com.alderel.watch.timo.adapter.FamilyBabyAdapter;
import com.alderel.watch.timo.adapter.FamilySpvAdapter;
import com.alderel.watch.timo.event.EventEditBaby;
import com.alderel.watch.timo.event.EventFamilyBabyInfoChange;
import com.alderel.watch.timo.event.EventFamilyMemberDataChange;
import com.alderel.watch.timo.event.EventMemberInfoEdit;
import com.alderel.watch.timo.manager.NoScrollerGridLayoutManager;
import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.module.bean.FamilyBean;
import com.alderel.watch.timo.module.bean.MemberInfoBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseFamilyInfoBean;
import com.alderel.watch.timo.presenter.fragment.FamilyPresenter;
import com.alderel.watch.timo.ui.activity.ForceBindActivity;
import com.alderel.watch.timo.ui.activity.FunctionDetailsActivity;
import com.alderel.watch.timo.ui.fragment.base.BaseFragment;
import com.alderel.watch.timo.utils.LogUtils;
import com.alderel.watch.timo.utils.TntUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class FamilyFragment extends BaseFragment<FamilyPresenter> {
    @BindView(R.id.rv_babys)
    RecyclerView mRvBabys;
    @BindView(R.id.rv_spv)
    RecyclerView mRvSpv;
    @BindView(R.id.rv_guest)
    RecyclerView mRvGuest;
    /**
     * Both adapters start over the empty lists below, and setNewData later replaces what they
     * show.
     */
    private FamilyBabyAdapter mBabyAdapter;
    private FamilySpvAdapter mSpvAdapter;
    private GridLayoutManager mBabysLayoutManager;
    private GridLayoutManager mSpvLayoutManager;
    private List<BabyBean> mBabiesList;
    private List<MemberInfoBean> mSpvList;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_family;
    }

    @Override
    public FamilyPresenter bindPresenter() {
        return new FamilyPresenter(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TntUtil.registerEventBus(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TntUtil.unregisterEventBus(this);
    }

    @Override
    protected void onInitWidget() {
        super.onInitWidget();
        mBabysLayoutManager = new NoScrollerGridLayoutManager(mContext,2);
        mSpvLayoutManager = new NoScrollerGridLayoutManager(mContext, 2);
        mBabiesList = new ArrayList<>();
        mSpvList = new ArrayList<>();
        mBabyAdapter = new FamilyBabyAdapter(R.layout.item_family_baby,mBabiesList);
        mSpvAdapter = new FamilySpvAdapter(R.layout.item_family_spv,mSpvList);
        mRvBabys.setLayoutManager(mBabysLayoutManager);
        mRvSpv.setLayoutManager(mSpvLayoutManager);
        mRvBabys.setAdapter(mBabyAdapter);
        mRvSpv.setAdapter(mSpvAdapter);
        initToolbar();
    }

    private void initToolbar() {
        FunctionDetailsActivity activity = getFunctionDetailsActivity();
        if (activity!=null){
            TextView toolbarTvTitle = activity.getToolbarTvTitle();
            if (toolbarTvTitle!=null){
                toolbarTvTitle.setText(getString(R.string.family_member));
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The dialog stays up until onGetFamilyInfo or onGetFamilyInfoFail hides it.
        showLoadingDialog();
        String token = TntUtil.getToken(mContext);
        mPresenter.getfamilyInfo(mContext,token);
    }


    @Override
    protected void onInitListener() {
        super.onInitListener();
        mBabyAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped baby is read from the adapter's current data rather than mBabiesList,
                // since setNewData replaces the adapter's list. The baby reaches BabyInfoFragment
                // only through the posted event.
                jump2FunctionDetailActivity(BabyInfoFragment.class);
                BabyBean bean = mBabyAdapter.getData().get(position);
                TntUtil.postStickyEvent(new EventEditBaby(bean));
            }
        });
        mSpvAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                MemberInfoBean memberBean = mSpvAdapter.getData().get(position);
                jump2FunctionDetailActivity(MemberEditFragment.class);
                // isOnlyMember is true only when exactly one member is listed: a family of one
                // gives true, and a family of three gives false.
                boolean isOnlyMember = mSpvAdapter.getItemCount() == 1;
                TntUtil.postStickyEvent(new EventMemberInfoEdit(memberBean, isOnlyMember));
            }
        });
    }

    /**
     * Any event carrying a baby triggers a full reload without the loading dialog; the changed
     * baby itself is not used.
     */
    @Subscribe
    public void handerEventFamilyBabyInfoChange(EventFamilyBabyInfoChange event){
        if (event!=null&&event.babyBean!=null){
            String token = TntUtil.getToken(mContext);
            mPresenter.getfamilyInfo(mContext,token);
        }
    }

    @Subscribe
    public void handerEventFamilyMemberDataChange(EventFamilyMemberDataChange event) {
        if (event != null && event.memberInfoBean != null) {
            MemberInfoBean memberInfoBean = event.memberInfoBean;
            if (event.delectMember) {
                long mineId = TntUtil.getMineId(mContext);

                // A deletion is applied locally only when the user's own id is non-negative and
                // differs from the deleted member's id. Deleting oneself, or a negative own id,
                // forces a reload with the dialog. Own id 7 with deleted id 9 removes member 9
                // locally; own id 7 with deleted id 7 reloads.
                if (mineId >= 0 && mineId != memberInfoBean.id){
                    mSpvAdapter.removeMember(memberInfoBean);
                    int itemCount = mSpvAdapter.getItemCount();
                    // If the local removal leaves the grid empty, the list is reloaded from the
                    // server instead of being shown empty.
                    if (itemCount == 0) {
                        String token = TntUtil.getToken(mContext);
                        showLoadingDialog();
                        mPresenter.getfamilyInfo(mContext, token);
                    }
                } else {
                    String token = TntUtil.getToken(mContext);
                    showLoadingDialog();
                    mPresenter.getfamilyInfo(mContext, token);
                }
            } else {
                // Non-delete events update the matching member in place without a server call.
                mSpvAdapter.updateMemberInfo(memberInfoBean);
            }

        }
    }
    /**
     * On success, the babies replace the grid, and only babies with a non-empty deviceId go to the
     * application's baby list. Of A (device set), B (deviceId empty) and C (device set), only A
     * and C pass. A null babies list sets the application list to null, and a null members list
     * keeps the old members shown. A response without data opens ForceBindActivity.
     */
    public void onGetFamilyInfo(ResponseFamilyInfoBean bean){
        hideLoadingDialog();
        if (bean!=null&&bean.data!=null){
            if (bean.data.babies!=null){
                mBabyAdapter.setNewData(bean.data.babies);
                List<BabyBean> bindBabies = new ArrayList<>();
                for (BabyBean baby : bean.data.babies) {
                    if (!TextUtils.isEmpty(baby.deviceId)) {
                        bindBabies.add(baby);
                    }
                }
                BabyManageAppliction.get(mContext).upDateBabyList(bindBabies);
            } else {
                BabyManageAppliction.get(mContext).upDateBabyList(null);
            }
            if (bean.data.members!=null){
                mSpvAdapter.setNewData(bean.data.members);
            }
        } else {
            LogUtils.d(TAG,"onGetFamilyInfo:跳转 ForceBindActivity.class");
            jump2Activity(ForceBindActivity.class);
        }
    }
    /**
     * Error code 1004 shows the invalid-token message, and any other code shows the generic load
     * failure. A null bean only hides the dialog.
     */
    public void onGetFamilyInfoFail(ResponseFamilyInfoBean bean){
        hideLoadingDialog();
        if (bean!=null){
            if (bean.errcode==1004){
                showToast(getString(R.string.invalid_token));
            }else{
                showToast(getString(R.string.load_family_fail));
            }
        }
    }
}
