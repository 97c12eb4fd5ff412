/*
 * Shows the current baby's call records in a vertical list, or a placeholder layout when there are
 * none. On widget init it sets up the toolbar of the hosting FunctionDetailsActivity and builds
 * the RecyclerView with an empty adapter. It then asks the presenter for records using the stored
 * token and the current baby's id. Results come back through onBabyCallRecord or
 * onBabyCallRecordFail, which either swap the two layouts or show a toast. The toolbar's left icon
 * closes the screen through onClick.
 */
package com.alderel.watch.timo.ui.fragment;

import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alderel.watch.timo.BabyManageHelper;
import com.alderel.watch.timo.R;
import com.alderel.watch.timo.adapter.BabyCallRecordAdapter;
import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.module.bean.CallRecordBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseCallRecord;
import com.alderel.watch.timo.presenter.fragment.CallRecordPresenter;
import com.alderel.watch.timo.ui.activity.FunctionDetailsActivity;
import com.alderel.watch.timo.ui.fragment.base.BaseFragment;
import com.alderel.watch.timo.utils.TntUtil;

import java.util.List;

public class CallRecordFragment extends BaseFragment<CallRecordPresenter> implements View.OnClickListener {

    /**
     * Filled in by CallRecordFragment_ViewBinding, whose required lookups throw if an id is
     * missing from fragment_call_record or has another view type.
     */
    @BindView(R.id.rv_call_record)
    RecyclerView mRvCallRecord;
    @BindView(R.id.layout_call_record)
    LinearLayout mLayoutCallRecord;
    @BindView(R.id.layout_no_call_record)
    RelativeLayout mLayoutNoCallRecord;
    @BindView(R.id.iv_bad)
    ImageView mIvBad;

    private LinearLayoutManager mLayoutManager;
    private BabyCallRecordAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_call_record;
    }

    @Override
    public CallRecordPresenter bindPresenter() {
        return new CallRecordPresenter(this);
    }

    @Override
    protected void onInitWidget() {
        super.onInitWidget();
        initToolbar();

        // The adapter starts with no data; records reach it only later, through setCallRecord in
        // onBabyCallRecord.
        mAdapter = new BabyCallRecordAdapter(mContext, null);
        mLayoutManager = new LinearLayoutManager(mContext);
        mRvCallRecord.setLayoutManager(mLayoutManager);
        // Draws a divider between rows to match the vertical LinearLayoutManager set just above.
        mRvCallRecord.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL));
        mRvCallRecord.setAdapter(mAdapter);

        // 向服务器请求通话记录
        String token = TntUtil.getToken(mContext);
        BabyBean babyBean = BabyManageHelper.getCurBaby();
        // With no current baby, no request is sent, so both layouts keep the visibility the XML
        // gives them.
        if (babyBean != null) {
            mPresenter.getBabyCallRecord(mContext, token, babyBean.id);
        }
    }

    private void initToolbar() {
        // 初始化Toolbar
        FunctionDetailsActivity activity = getFunctionDetailsActivity();
        if (activity != null) {
            TextView toolbarTvTitle = activity.getToolbarTvTitle();
            ImageView ivLeft = activity.getToolbarIvLeft();
            // Clicks on the toolbar's left icon land in onClick below, which finishes the screen.
            ivLeft.setOnClickListener(this);
            if (toolbarTvTitle != null) {
                toolbarTvTitle.setText(getString(R.string.str_call_records_func_label));
            }
        }
    }

    /**
     * A null or empty list hides the list layout and shows the placeholder. For example, an empty
     * list sets mLayoutCallRecord to GONE and mLayoutNoCallRecord to VISIBLE. Any other list is
     * passed to the adapter and replaces what it showed before.
     */
    public void onBabyCallRecord(long babyId, List<CallRecordBean> recordBeanList) {
        if(recordBeanList == null || recordBeanList.size() == 0){
            mLayoutCallRecord.setVisibility(View.GONE);
            mLayoutNoCallRecord.setVisibility(View.VISIBLE);
        } else {
            mLayoutCallRecord.setVisibility(View.VISIBLE);
            mLayoutNoCallRecord.setVisibility(View.GONE);
            mAdapter.setCallRecord(recordBeanList);
        }

    }

    /**
     * A toast is shown only when the response is non-null, a baby is current and its id equals
     * babyId. A reply for a baby that is no longer selected therefore stays silent. An errcode of
     * 1004 never produces a toast.
     */
    public void onBabyCallRecordFail(long babyId, ResponseCallRecord beanBabyCallRecord) {
        BabyBean curBaby = BabyManageHelper.getCurBaby();
        if (beanBabyCallRecord != null && curBaby != null && curBaby.id == babyId) {
            int errcode = beanBabyCallRecord.errcode;
            if (errcode != 1004) {
                showToast(getString(R.string.load_call_recode_fail));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the toolbar's left icon is handled here; other ids fall through with no effect.
        switch (v.getId()) {
            case R.id.toolbar_iv_left:
                finish();
                break;
        }
    }

}
