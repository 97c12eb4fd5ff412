/*
 * Presents the family's babies and members in two two-column grids as a confirmation step closed
 * by an OK button. Widget setup hides the toolbar's left icon, sets the title and starts the
 * family-info fetch, and the presenter reports back through onGetFamilyInfo or
 * onGetFamilyInfoFail. Pressing OK opens MainActivity, finishes the host and then posts an
 * EventUpdateBabiesList sticky event. onKeyDown reports the back key as handled.
 */
package com.alderel.watch.timo.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alderel.watch.timo.BabyManageAppliction;
import com.alderel.watch.timo.R;
import com.alderel.watch.timo.adapter.FamilyBabyAdapter;
import com.alderel.watch.timo.adapter.FamilySpvAdapter;
import com.alderel.watch.timo.event.EventUpdateBabiesList;
import com.alderel.watch.timo.manager.NoScrollerGridLayoutManager;
import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.module.bean.FamilyBean;
import com.alderel.watch.timo.module.bean.MemberInfoBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseFamilyInfoBean;
import com.alderel.watch.timo.presenter.fragment.FamilyMemberPresenter;
import com.alderel.watch.timo.ui.activity.FunctionDetailsActivity;
import com.alderel.watch.timo.ui.activity.MainActivity;
import com.alderel.watch.timo.ui.fragment.base.BaseFragment;
import com.alderel.watch.timo.utils.LogUtils;
import com.alderel.watch.timo.utils.TntUtil;

import java.util.ArrayList;

public class FamilyMemberFragment extends BaseFragment<FamilyMemberPresenter> {
    private FamilyBabyAdapter mBabyAdapter;
    private FamilySpvAdapter mSpvAdapter;
    private NoScrollerGridLayoutManager mBabysLayoutManager;
    private NoScrollerGridLayoutManager mSpvLayoutManager;
    private ArrayList<BabyBean> mBabiesList;
    private ArrayList<MemberInfoBean> mSpvList;
    @BindView(R.id.rv_babys)
    RecyclerView mRvBabys;
    @BindView(R.id.rv_spv)
    RecyclerView mRvSpv;
    @BindView(R.id.btnOk)
    Button mBtnOk;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_family_member;
    }

    @Override
    public FamilyMemberPresenter bindPresenter() {
        return new FamilyMemberPresenter(this);
    }

    @Override
    protected void onInitWidget() {
        super.onInitWidget();
        initToolbar();
        mBabysLayoutManager = new NoScrollerGridLayoutManager(mContext, 2);
        mSpvLayoutManager = new NoScrollerGridLayoutManager(mContext, 2);
        mBabiesList = new ArrayList<>();
        mSpvList = new ArrayList<>();
        mBabyAdapter = new FamilyBabyAdapter(R.layout.item_family_baby, mBabiesList);
        mSpvAdapter = new FamilySpvAdapter(R.layout.item_family_spv, mSpvList);
        mRvBabys.setLayoutManager(mBabysLayoutManager);
        mRvSpv.setLayoutManager(mSpvLayoutManager);
        mRvBabys.setAdapter(mBabyAdapter);
        mRvSpv.setAdapter(mSpvAdapter);
        // Unlike FamilyFragment, the fetch starts during widget setup and shows no loading dialog.
        String token = TntUtil.getToken(mContext);
        mPresenter.getFamilyInfo(mContext, token);
    }

    private void initToolbar() {

        FunctionDetailsActivity activity = getFunctionDetailsActivity();
        if (activity!=null){

            ImageView toolbarIvLeft = activity.getToolbarIvLeft();
            if (toolbarIvLeft!=null){
                // The left toolbar icon is hidden on this screen. Either toolbar lookup may return
                // null, so each is checked separately.
                toolbarIvLeft.setVisibility(View.GONE);
            }
            TextView toolbarTvTitle = activity.getToolbarTvTitle();
            if (toolbarTvTitle!=null){
                toolbarTvTitle.setText(getString(R.string.family_member));
            }

        }


    }


/**
 * MainActivity is started and the host finished before EventUpdateBabiesList is posted.
 */
@OnClick(R.id.btnOk)
public void onClick() {
    LogUtils.d(TAG, "点击确认，通知communication fragment 更新babytab", null);
    jump2Activity(MainActivity.class);
    finish();
    TntUtil.postStickyEvent(new EventUpdateBabiesList());
}
    /**
     * Babies replace the grid, and the application's baby list receives data.data.getBindBabies(),
     * or null when babies is null. Members are replaced only when non-null. A null response or
     * null data changes nothing and, unlike FamilyFragment, does not redirect.
     */
    public void onGetFamilyInfo(ResponseFamilyInfoBean data) {
        if (data!=null&&data.data!=null){
            if (data.data.babies!=null){
                mBabyAdapter.setNewData(data.data.babies);
                BabyManageAppliction.get(mContext).upDateBabyList(data.data.getBindBabies());
            }else{
                BabyManageAppliction.get(mContext).upDateBabyList(null);
            }

            if (data.data.members!=null){
                mSpvAdapter.setNewData(data.data.members);
            }
        }
    }
    /**
     * Any non-null failure shows one generic toast whatever its error code, and a null one is
     * ignored.
     */
    public void onGetFamilyInfoFail(ResponseFamilyInfoBean info) {
        if (info!=null){
            showToast(getString(R.string.load_fail));
        }
    }

    /**
     * Returns true only for the back key and false for every other key. The code is read from
     * event, not from the keyCode argument.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        debugLog(TAG + "onKeyDown");
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            debugLog("屏蔽返回键");
            return true;
        }
        return false;
    }
}
