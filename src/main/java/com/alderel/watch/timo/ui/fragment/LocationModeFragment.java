/*
 * Lets the user pick one of three watch location modes for the current baby and marks the chosen
 * one with a flag. On widget init it sets the host activity's title and back button, then asks the
 * presenter for the server's mode. The presenter answers through the four public callbacks, and
 * each of them hides the loading dialog. Mode codes are the strings "0", "1" and "2", and
 * updateLocationMode leaves at most one flag visible.
 */
package com.alderel.watch.timo.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alderel.watch.timo.BabyManageHelper;
import com.alderel.watch.timo.R;
import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseLocationModeBean;
import com.alderel.watch.timo.presenter.fragment.LocationModePresenter;
import com.alderel.watch.timo.ui.activity.FunctionDetailsActivity;
import com.alderel.watch.timo.ui.fragment.base.BaseFragment;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

public class LocationModeFragment extends BaseFragment<LocationModePresenter> implements View.OnClickListener {


    /**
     * These are flag icons bound by ButterKnife, and only updateLocationMode changes their
     * visibility.
     */
    @BindView(R.id.iv_location_frequency)
    ImageView mIvLocationFrequency;
    @BindView(R.id.iv_location_normal)
    ImageView mIvLocationNormal;
    @BindView(R.id.iv_location_low)
    ImageView mIvLocationLow;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_location_mode;
    }

    @Override
    public LocationModePresenter bindPresenter() {
        return new LocationModePresenter(this);
    }

    @Override
    protected void onInitWidget() {
        super.onInitWidget();
        initTitle();
        // The loading dialog is hidden only by the get-mode success or fail callbacks, so it shows
        // only when the request is sent.
        BabyBean babyBean = BabyManageHelper.getCurBaby();
        if (babyBean != null) {
            showLoadingDialog();
            mPresenter.getLocateMode(mContext, babyBean.id);
        }
    }

    /**
     * When the host is not a FunctionDetailsActivity, nothing is set. Otherwise the back icon is
     * routed to this fragment's onClick, which finishes on toolbar_iv_left.
     */
    private void initTitle() {
        FunctionDetailsActivity activity = getFunctionDetailsActivity();
        if (activity != null) {
            TextView toolbarTvTitle = activity.getToolbarTvTitle();
            ImageView ivLeft = activity.getToolbarIvLeft();
            ivLeft.setOnClickListener(this);
            if (toolbarTvTitle != null) {
                toolbarTvTitle.setText(getString(R.string.str_positioning_mode_label));
            }
        }
    }

    /**
     * The three mode rows reach this method through ButterKnife, and the back icon reaches it
     * through the listener set in initTitle.
     */
    @OnClick({R.id.rl_location_mode_frequency, R.id.rl_location_mode_normal, R.id.rl_location_mode_low})
    @Override
    public void onClick(View v) {
        BabyBean babyBean = BabyManageHelper.getCurBaby();
        // A back tap must work even with no current baby, so it passes this check. The mode rows
        // need babyBean.id and are ignored when there is no baby.
        if (babyBean != null || v.getId() == R.id.toolbar_iv_left) {
            switch (v.getId()) {
                //频繁定位
                case R.id.rl_location_mode_frequency:
                    // The flag is switched before the server answers. A refused save loads the
                    // server's mode again.
                    showLoadingDialog();
                    updateLocationMode("0");
                    mPresenter.saveLocationMode(mContext, babyBean.id, "0");
                    break;

                //一般定位
                case R.id.rl_location_mode_normal:
                    showLoadingDialog();
                    updateLocationMode("1");
                    mPresenter.saveLocationMode(mContext, babyBean.id, "1");
                    break;

                //省电定位
                case R.id.rl_location_mode_low:
                    showLoadingDialog();
                    updateLocationMode("2");
                    mPresenter.saveLocationMode(mContext, babyBean.id, "2");
                    break;
                case R.id.toolbar_iv_left:
                    finish();
                    break;
            }
        }

    }

    /**
     * For example, mode "1" hides all three flags and then shows only the normal one. An
     * unrecognized code such as "3" leaves all three hidden.
     */
    private void updateLocationMode(String mode) {
        //隐藏所有旗帜
        mIvLocationFrequency.setVisibility(View.GONE);
        mIvLocationNormal.setVisibility(View.GONE);
        mIvLocationLow.setVisibility(View.GONE);

        switch (mode) {
            case "0":
                //频繁定位
                mIvLocationFrequency.setVisibility(View.VISIBLE);
                break;
            case "1":
                //一般定位
                mIvLocationNormal.setVisibility(View.VISIBLE);
                break;
            case "2":
                //省电定位
                mIvLocationLow.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The dialog is hidden before the null checks, so it closes even when the response or its data
     * is null. In that case the current flags stay as they were.
     */
    public void onGetLocateModeSuccess(long babyId, ResponseLocationModeBean responseBean) {
        hideLoadingDialog();
        if (responseBean == null || responseBean.data == null)
            return;
        String mode = responseBean.data.mode;
        updateLocationMode(mode);
    }

    /**
     * The flags keep whatever state they had before the request.
     */
    public void onGetLocateModeFail(long babyId, ResponseLocationModeBean errorBean) {
        hideLoadingDialog();
    }

    public void onSaveLocateModeSuccess(long babyId, TntHttpUtils.ResponseBean responseBean) {
        hideLoadingDialog();
    }

    /**
     * The reload uses the babyId passed to this callback instead of reading BabyManageHelper
     * again. It opens no new loading dialog.
     */
    public void onSaveLocateModeFail(long babyId, TntHttpUtils.ResponseBean errorBean) {
        hideLoadingDialog();
        mPresenter.getLocateMode(mContext, babyId);
    }

}
