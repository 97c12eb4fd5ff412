/*
 * Loads the current baby's interception setting through the presenter when the view is set up,
 * shows it on the switch, and sends each user flip back through the presenter as "1" or "0". The
 * presenter answers through the public onGet and onSave callbacks. Those callbacks move the switch
 * only through showChecked, so a value shown on the switch never sends a save of its own. Both
 * failure callbacks share onFail, which either stays quiet, leaves the screen or shows a toast,
 * depending on the response's errcode.
 */
package com.alderel.watch.timo.ui.fragment;

import android.view.View;
import android.widget.TextView;

import com.alderel.watch.timo.BabyManageHelper;
import com.alderel.watch.timo.R;
import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseAutoAnswerSettingBean;
import com.alderel.watch.timo.presenter.fragment.InterceptcallingPresenter;
import com.alderel.watch.timo.ui.activity.FunctionDetailsActivity;
import com.alderel.watch.timo.ui.fragment.base.BaseFragment;
import com.alderel.watch.timo.ui.view.SwitchButton;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

/**
 * The call interception switch of the current baby, kept on the server: when on, the watch
 * refuses calls from numbers that are not its contacts. Each flip of the switch is saved; a failed
 * save puts the switch back.
 */
public class InterceptcallingFragment extends BaseFragment<InterceptcallingPresenter> implements View.OnClickListener, SwitchButton.OnCheckedChangeListener {

    private SwitchButton mSwitch;
    /**
     * The baby is read once at setup; when it is null nothing is loaded and flips are not saved.
     */
    private BabyBean mBabyBean;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_intercept_calling;
    }

    @Override
    public InterceptcallingPresenter bindPresenter() {
        return new InterceptcallingPresenter(this);
    }

    @Override
    protected void onInitWidget() {
        super.onInitWidget();
        mSwitch = (SwitchButton) mBootView.findViewById(R.id.switch_intercept);
        FunctionDetailsActivity activity = getFunctionDetailsActivity();
        if (activity != null) {
            TextView title = activity.getToolbarTvTitle();
            activity.getToolbarIvLeft().setOnClickListener(this);
            if (title != null) {
                title.setText(getString(R.string.str_intercept_label));
            }
        }
        mBabyBean = BabyManageHelper.getCurBaby();
        if (mBabyBean != null) {
            showLoadingDialog();
            mPresenter.getInterceptSetting(mContext, mBabyBean.id);
        }
    }

    @Override
    protected void onInitListener() {
        super.onInitListener();
        mSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * Shows a state without saving it again.
     */
    private void showChecked(boolean checked) {
        // With the listener detached, setChecked cannot reach onCheckedChanged, so showing a
        // loaded or reverted value sends no save request.
        mSwitch.setOnCheckedChangeListener(null);
        mSwitch.setChecked(checked);
        mSwitch.setOnCheckedChangeListener(this);
    }

    public void onGetInterceptSuccess(long babyId, ResponseAutoAnswerSettingBean response) {
        hideLoadingDialog();
        if (response.data != null) {
            // Only the string "1" counts as on; "0", null or any other value shows the switch off.
            // When data is null the switch keeps whatever state it had.
            showChecked("1".equals(response.data.enabled));
        }
    }

    public void onGetInterceptFail(long babyId, ResponseAutoAnswerSettingBean response) {
        hideLoadingDialog();
        onFail(response, R.string.str_intercept_load_fail);
    }

    public void onSaveInterceptFail(long babyId, TntHttpUtils.ResponseBean response, String enabled) {
        // enabled is the value that failed to save, so the opposite is shown: a failed "1" puts
        // the switch back to off, and a failed "0" puts it back to on.
        showChecked(!"1".equals(enabled));
        onFail(response, R.string.str_intercept_save_fail);
    }

    /**
     * 1004 is silent, 1113 leaves the screen, anything else shows the message.
     */
    private void onFail(TntHttpUtils.ResponseBean response, int msgId) {
        // A null response skips both errcode checks and ends in the toast.
        if (response != null && response.errcode == 1004) {
            return;
        }
        if (response != null && response.errcode == 1113) {
            tipBabyHasNoBindAndFinish();
        } else {
            showToast(getString(msgId));
        }
    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        if (mBabyBean != null) {
            mPresenter.saveInterceptSetting(mContext, mBabyBean.id, isChecked ? "1" : "0");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.toolbar_iv_left) {
            finish();
        }
    }
}
