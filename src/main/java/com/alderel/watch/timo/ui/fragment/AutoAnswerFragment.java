/*
 * Shows and saves the watch's auto-answer switch for the current baby. onInitWidget sets up the
 * toolbar and a list, then asks the presenter for the stored setting, which comes back through
 * onGetAutoAnswerSettingSuccess or onGetAutoAnswerSettingFail. Toggling the switch sends "1" or
 * "0" through saveAnswerCallSetting and changes the visible views at once, before any reply
 * arrives. The save callbacks then refill the list and show a toast. Each callback first checks
 * that the baby id it carries still matches the current baby, so replies for a baby that is no
 * longer selected are dropped.
 */
package com.alderel.watch.timo.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alderel.watch.timo.BabyManageHelper;
import com.alderel.watch.timo.R;
import com.alderel.watch.timo.adapter.AutoAnswerAdapter;
import com.alderel.watch.timo.module.bean.AutoAnswerBean;
import com.alderel.watch.timo.module.bean.AutoAnswerSettingBean;
import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseAutoAnswerSettingBean;
import com.alderel.watch.timo.presenter.fragment.AutoAnswerPresenter;
import com.alderel.watch.timo.ui.activity.FunctionDetailsActivity;
import com.alderel.watch.timo.ui.fragment.base.BaseFragment;
import com.alderel.watch.timo.ui.view.SwitchButton;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

import java.util.ArrayList;

/**
 * Bound to its views by AutoAnswerFragment_ViewBinding. Listens to the toolbar's left icon through
 * onClick and to the switch through onCheckedChanged.
 */
public class AutoAnswerFragment extends BaseFragment<AutoAnswerPresenter> implements View.OnClickListener, SwitchButton.OnCheckedChangeListener {
    @BindView(R.id.switch_auto_answer)
    SwitchButton mSWautoAnswer;
    @BindView(R.id.auto_answer_adding)
    TextView mTvAddingTip;
    @BindView(R.id.auto_answer_close)
    TextView mTvClose;
    @BindView(R.id.auto_answer_reclelayout)
    LinearLayout mOpenLayou;
    @BindView(R.id.auto_answer_recyecleview)
    RecyclerView mRecycleView;
    /**
     * Created on the first successful save with open "1" and reused after that; it stays null
     * until then.
     */
    private AutoAnswerAdapter adapter;
    private ArrayList<AutoAnswerBean> list;
    /**
     * Cleared by the first successful save, which therefore shows no toast; every later successful
     * save shows one.
     */
    private boolean mFirstLoad = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_auto_answer;
    }

    @Override
    public AutoAnswerPresenter bindPresenter() {
        return new AutoAnswerPresenter(this);
    }

    @Override
    protected void onInitWidget() {
        // initData runs before the request, so the adapter already exists when
        // onSaveAutoAnswerSettingSuccess calls setDatas. With no current baby no request is sent
        // and the views keep their layout defaults.
        super.onInitWidget();
        initToolbar();
        initData();
        BabyBean babyBean = BabyManageHelper.getCurBaby();
        if (babyBean != null) {
            mPresenter.getAnswerCallSetting(mContext, babyBean.id);
        }
    }

    @Override
    protected void onInitListener() {
        super.onInitListener();
        mSWautoAnswer.setOnCheckedChangeListener(this);
    }

    private void initToolbar() {
        FunctionDetailsActivity functionDetailsActivity = getFunctionDetailsActivity();
        if (functionDetailsActivity != null) {
            TextView tvTile = functionDetailsActivity.getToolbarTvTitle();
            // The left icon is handed to onClick, where its id finishes the fragment.
            functionDetailsActivity.getToolbarIvLeft().setOnClickListener(this);

            if (tvTile != null) {
                tvTile.setText(getString(R.string.str_auto_answer_label));
            }
        }
    }

    private void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecycleView.setLayoutManager(layoutManager);
        adapter = new AutoAnswerAdapter(mContext);
        mRecycleView.setAdapter(adapter);
        mRecycleView.setVisibility(View.GONE);
    }

    //////////////////////////////////////////////////////////////////////
    ///////////////////获取免提设置///////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////
    public void onGetAutoAnswerSettingSuccess(long babyId, ResponseAutoAnswerSettingBean response) {
        // Maps the stored setting onto the views. enabled is true only for the exact string "1",
        // so "0", null or any other value gives the closed state (setVisable(2)). When the
        // response has no data, the switch is only checked and setVisable is not called here.
        BabyBean curBaby = BabyManageHelper.getCurBaby();

        if (response != null && curBaby != null && curBaby.id == babyId) {
            AutoAnswerSettingBean autoAnswerSettingBean = response.data;
            if (autoAnswerSettingBean == null) {
                mSWautoAnswer.setChecked(true);
            } else {
                boolean enabled = "1".equals(autoAnswerSettingBean.enabled);
                if (enabled) {
                    setVisable(1);
                } else {
                    setVisable(2);
                }
                mSWautoAnswer.setChecked("1".equals(autoAnswerSettingBean.enabled));
            }
        }
    }

    /**
     * A null response or a stale baby id is ignored. errcode 1004 shows nothing, 1113 goes to
     * tipBabyHasNoBindAndFinish, and any other code shows the generic failure toast.
     */
    public void onGetAutoAnswerSettingFail(long babyId, ResponseAutoAnswerSettingBean response) {
        BabyBean curBaby = BabyManageHelper.getCurBaby();
        if (response != null && curBaby != null && curBaby.id == babyId) {
            if (response.errcode != 1004) {
                if (response.errcode == 1113) {
                    tipBabyHasNoBindAndFinish();
                } else {
                    showToast(getString(R.string.str_auto_answer_setting_fail));
                }
            }
        }
    }

    /**
     * Mode 1 shows only the open layout, mode 2 shows only the close text, and mode 0 shows the
     * close text and the adding tip. Any other value leaves the views as they are. Each case sets
     * all three views, so the result never depends on the mode that came before.
     */
    private void setVisable(int stuas) {
        switch (stuas) {
            case 0:
                mOpenLayou.setVisibility(View.GONE);
                mTvClose.setVisibility(View.VISIBLE);
                mTvAddingTip.setVisibility(View.VISIBLE);
                break;
            case 1:
                mOpenLayou.setVisibility(View.VISIBLE);
                mTvClose.setVisibility(View.GONE);
                mTvAddingTip.setVisibility(View.GONE);
                break;
            case 2:
                mTvClose.setVisibility(View.VISIBLE);
                mOpenLayou.setVisibility(View.GONE);
                mTvAddingTip.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * open is the value that was sent with the save. For "1" the list is cleared before it is
     * refilled, so repeated saves hand the adapter the same two entries and never a growing list.
     */
    public void onSaveAutoAnswerSettingSuccess(long babyId, TntHttpUtils.ResponseBean response, String open) {
        BabyBean curBaby = BabyManageHelper.getCurBaby();
        if (response != null && curBaby != null && curBaby.id == babyId) {
            if ("1".equals(open)) {
                AutoAnswerBean bean = new AutoAnswerBean("123", "11111");
                AutoAnswerBean bean1 = new AutoAnswerBean("456", "22222");
                if (list == null) {
                    list = new ArrayList<>();
                } else {
                    list.clear();
                }
                list.add(bean);
                list.add(bean1);
                adapter.setDatas(list);
            }

            // The toast text follows open and not the current switch position. For example, a
            // successful "0" save shows the close message.
            if (mFirstLoad) {
                mFirstLoad = false;
            } else {
                if ("1".equals(open)) {
                    showToast(getString(R.string.str_auto_answer_save_open_setting_success));
                } else {
                    showToast(getString(R.string.str_auto_answer_save_close_setting_success));
                }
            }
        }
    }

    /**
     * Handles error codes the same way as onGetAutoAnswerSettingFail, but with the save failure
     * message. The switch and views are not rolled back, so they keep the state the user picked.
     */
    public void onSaveAutoAnswerSettingFail(long babyId, TntHttpUtils.ResponseBean response) {
        BabyBean curBaby = BabyManageHelper.getCurBaby();
        if (response != null && curBaby != null && curBaby.id == babyId) {
            if (response.errcode != 1004) {
                if (response.errcode == 1113) {
                    tipBabyHasNoBindAndFinish();
                } else {
                    showToast(getString(R.string.str_auto_answer_save_auto_setting_fail));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the toolbar's left icon is registered with this listener, in initToolbar.
        switch (v.getId()) {
            case R.id.toolbar_iv_left:
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        // The views switch right away from the local choice. With no current baby nothing is sent,
        // but the views still change.
        if (isChecked) {
            BabyBean curBaby = BabyManageHelper.getCurBaby();
            if (curBaby != null) {
                mPresenter.saveAnswerCallSetting(mContext, curBaby.id, "1");
            }
            setVisable(1);
        } else {
            BabyBean curBaby = BabyManageHelper.getCurBaby();
            if (curBaby != null) {
                mPresenter.saveAnswerCallSetting(mContext, curBaby.id, "0");
            }
            setVisable(2);
        }
    }
}
