/*
 * Takes the watch code and the babies without a watch from a sticky EventZxing, falling back to
 * the cached family info, and shows one button for each such baby next to a new-baby button. Each
 * button sends a bind or create request through the presenter with the login token and the code.
 * The presenter answers through onCreateBabySuccess, onBindBabySuccess or onBabyBindError. On
 * success the selected baby is cached, MainActivity is opened and RxBus messages are posted before
 * this screen finishes.
 */
package com.alderel.watch.timo.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.event.EventZxing;
import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.presenter.fragment.BabyBindPresenter;
import com.alderel.watch.timo.rxbus.RxBus;
import com.alderel.watch.timo.ui.activity.BabyAddActivity;
import com.alderel.watch.timo.ui.activity.FunctionDetailsActivity;
import com.alderel.watch.timo.ui.activity.MainActivity;
import com.alderel.watch.timo.ui.fragment.base.BaseFragment;
import com.alderel.watch.timo.utils.TntCacheUtil;
import com.alderel.watch.timo.utils.TntUtil;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Binds the watch of the sticky EventZxing (a scanned code or a typed SN) to one of the family's
 * babies without a watch, or to a new baby filled in by BabyAddActivity.
 */
public class BabyBindFragment extends BaseFragment<BabyBindPresenter> implements View.OnClickListener {

    /**
     * The code sent with every bind and create request. qrCode wins over sn when both are set, and
     * the field stays null if no event was found.
     */
    private String mSn;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_baby_bind;
    }

    @Override
    public BabyBindPresenter bindPresenter() {
        return new BabyBindPresenter(this);
    }

    @Override
    protected void onInitWidget() {
        FunctionDetailsActivity host = getFunctionDetailsActivity();
        if (host != null) {
            host.getToolbarTvTitle().setText(getString(R.string.bind_watch));
        }
        // Removing the sticky event stops a later screen from receiving the same scan again.
        EventZxing event = EventBus.getDefault().removeStickyEvent(EventZxing.class);
        List<BabyBean> unbind = null;
        if (event != null) {
            mSn = event.qrCode != null ? event.qrCode : event.sn;
            unbind = event.unbindBabies;
        }
        // Also taken when the event carries no list.
        if (unbind == null) {
            unbind = TntUtil.getUnBindBabyList(TntCacheUtil.get(mContext).getFamilyInfo());
        }
        ((TextView) mBootView.findViewById(R.id.tv_sn)).setText(mSn);
        LinearLayout babies = (LinearLayout) mBootView.findViewById(R.id.layout_unbind_babies);
        // Each button captures its own baby, so a tap binds that one.
        for (final BabyBean baby : unbind) {
            Button button = new Button(mContext);
            button.setText(baby.getName());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoadingDialog();
                    mPresenter.bindBaby(TntUtil.getToken(mContext), baby, mSn);
                }
            });
            babies.addView(button);
        }
    }

    @Override
    protected void onInitListener() {
        mBootView.findViewById(R.id.btn_new_baby).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        showLoadingDialog();
        mPresenter.createBaby(TntUtil.getToken(mContext), mSn);
    }

    public void onCreateBabySuccess(BabyBean data) {
        hideLoadingDialog();
        // A positive id is handled as a finished bind. Any other id sends the returned bean to
        // BabyAddActivity to be completed, and this screen closes.
        if (data.id > 0) {
            onBindBabySuccess(data);
        } else {
            startActivity(BabyAddActivity.getStartIntent(mContext, data));
            finish();
        }
    }

    /**
     * The baby with the watch becomes the current one; the bind and scan screens close.
     */
    public void onBindBabySuccess(BabyBean baby) {
        hideLoadingDialog();
        TntCacheUtil.get(mContext).setSelectBaby(baby);
        jump2Activity(MainActivity.class);
        RxBus.getInst().post("http_family_bind_baby");
        RxBus.getInst().post("forcebinddestory");
        RxBus.getInst().post("zbardestory");
        finish();
    }

    public void onBabyBindError(TntHttpUtils.ResponseBean bean) {
        hideLoadingDialog();
        // A null response counts as -1 and so gets the generic failure toast.
        int errcode = bean == null ? -1 : bean.errcode;
        if (1104 == errcode) {
            showToast(getString(R.string.str_http_1104_baby_has_bind));
        } else if (1103 == errcode) {
            showToast(getString(R.string.str_http_1103_device_has_bind));
        } else if (1102 == errcode) {
            showToast(getString(R.string.str_http_1102_qr_code_invalid));
        } else {
            showToast(getString(R.string.str_bind_by_sn_create_baby_fail));
        }
    }
}
