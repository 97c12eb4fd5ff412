/*
 * Screen offering the ways to attach a watch: joining a family by code, binding by serial number,
 * or scanning a QR code, plus a manual upgrade check. All clicks are routed through one onClick
 * switch. A scan result is checked by ForceBindPresenter, which calls back onCheckQrCode or
 * onCkeckQrCodeFali. A legal code is passed on as an EventZxing before BabyBindFragment opens.
 * onExit clears the cached login info.
 */
package com.alderel.watch.timo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.alderel.watch.timo.R;
import com.alderel.watch.timo.event.EventZxing;
import com.alderel.watch.timo.module.bean.http_response.ResponseQrCode;
import com.alderel.watch.timo.presenter.fragment.ForceBindPresenter;
import com.alderel.watch.timo.ui.activity.base.PassBackActivity;
import com.alderel.watch.timo.ui.fragment.BabyBindFragment;
import com.alderel.watch.timo.ui.fragment.JoinFamilyFragment;
import com.alderel.watch.timo.utils.LogUtils;
import com.alderel.watch.timo.utils.TntUtil;
import com.alderel.watch.timo.utils.http.HttpCacheManager;
import com.alderel.watch.timo.utils.upgrade.AppUtil;
import com.alderel.watch.timo.utils.upgrade.UpgradeManager;

public class ForceBindActivity extends PassBackActivity<ForceBindPresenter> implements View.OnClickListener {


    /**
     * These views are assigned by ForceBindActivity_ViewBinding and are null again after it
     * unbinds.
     */
    @BindView(R.id.btn_join_family_by_join_code)
    Button mBtnJoinFamily;

    @BindView(R.id.btn_zxing)
    Button mBtnZxing;
    @BindView(R.id.toolbar_iv_left)
    ImageView mToolbarIvLeft;
    @BindView(R.id.toolbar_tv_title)
    TextView mToolbarTvTitle;
    @BindView(R.id.tv_version_name)
    TextView mTvVersionName;
    @BindView(R.id.tv_check_upgrade)
    TextView mTvCheckUpgrade;
    @BindView(R.id.btn_bind_baby_by_sn)
    Button mBtnBindBabyBySn;


    public ForceBindActivity() {
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before content is added, so this runs
        // before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_froce_bind;
    }

    @Override
    protected void onInitWidget(Bundle savedInstanceState) {
        mToolbarTvTitle.setText(getString(R.string.bind_watch));
        // TextUtils.isEmpty covers both a null and an empty version name. Otherwise the label is
        // the version string resource followed directly by the name, with no separator added here.
        if (TextUtils.isEmpty(AppUtil.getVerionName(mContext))) {
            mTvVersionName.setText(this.getString(R.string.unknown));

        } else {
            mTvVersionName.setText(this.getString(R.string.version) + AppUtil.getVerionName(mContext));
        }

    }


    @Override
    protected void onInitListener() {
        super.onInitListener();
        mBtnJoinFamily.setOnClickListener(this);
        mBtnZxing.setOnClickListener(this);
        mToolbarIvLeft.setOnClickListener(this);
        mBtnBindBabyBySn.setOnClickListener(this);
        mTvCheckUpgrade.setOnClickListener(this);
    }

    @Override
    public ForceBindPresenter bindPresenter() {
        return new ForceBindPresenter(this);
    }

    @Override
    public void onClick(View v) {
        debugLog("onClick");
        // Ids not listed fall through and do nothing.
        switch (v.getId()) {
            case R.id.tv_check_upgrade:
                mPresenter.checkUpgrade(mContext);
                break;
            case R.id.btn_join_family_by_join_code:
                onClickJoinFamily();
                break;
            case R.id.btn_bind_baby_by_sn:
                onClickBindBabyBySN(v);
                break;
            case R.id.btn_zxing:
                debugLog("onClickZxing");
                onClickZxing();
                break;
            case R.id.toolbar_iv_left:
                LogUtils.i(TAG, "点击返回键", null);
                onClickKeyBack();
                break;
        }
    }

    private void onClickBindBabyBySN(View v) {
        jump2Activity(BabyBindBySNActivity.class);
    }

    /**
     * 加入家庭
     */
    private void onClickJoinFamily() {
        jump2FunctionDetailActivity(JoinFamilyFragment.class);
    }


    private void onClickZxing() {
        // Starts scanning in the ZXing scanner app, and the result returns in onActivityResult.
        new IntentIntegrator(this).initiateScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // parseActivityResult returns null for request codes that are not the integrator's; the
        // super call above has handled those.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null) {
            // Null contents on a parsed result means the scan was cancelled, and nothing is sent
            // to the server.
            if (result.getContents() == null) {
                Log.i(TAG, "onActivityResult: Cancelled scan");

            } else {
                Log.i(TAG, "Scanned");
                String qrCode = result.getContents();
                // The token is read at scan time and passed to the presenter together with the raw
                // scanned text.
                String token = TntUtil.getToken(mContext);

                debugLog("解析结果:" + qrCode);
                // The loading dialog stays up until onCheckQrCode or onCkeckQrCodeFali hides it.
                showLoadingDialog();
                mPresenter.checkQrCode(token, qrCode);
            }
        }
    }

    /**
     * Called by the presenter with the scanned code and whether the server judged it legal. The
     * dialog is hidden in both outcomes.
     */
    public void onCheckQrCode(String qrCode, boolean legal) {
        debugLog("qrCode = " + qrCode + " ,legal = " + legal);
        hideLoadingDialog();
        if (legal) {
            LogUtils.d(TAG, String.format("二维码合法: %s", qrCode));
            // The code is handed to the next screen as an event rather than through the jump call,
            // and it is posted before that screen is opened.
            TntUtil.postStickyEvent(new EventZxing(qrCode));
            jump2FunctionDetailActivity(BabyBindFragment.class);
        } else {
            showToast(getString(R.string.qrcode_illegal));
        }
    }

    /**
     * Exiting from this screen discards the cached login info rather than keeping the session.
     */
    @Override
    public void onExit() {
        HttpCacheManager.getInstance(mContext).clearLoginInfo();
    }

    /**
     * Hides the dialog, then picks a toast by errcode: 1004 shows the invalid-token message, 1102
     * the invalid-QR-code message, and any other code the generic scan failure. A null bean only
     * hides the dialog, with no toast.
     */
    public void onCkeckQrCodeFali(ResponseQrCode bean) {
        hideLoadingDialog();
        if (bean != null) {

            if (bean.errcode == 1004) {
                showToast(getString(R.string.invalid_token));
            } else if (bean.errcode == 1102) {
                showToast(getString(R.string.qr_code_invalid));
            } else {
                showToast(getString(R.string.scanned_fail));
            }
        }
    }

    /**
     * False covers both "no new version" and a failed check, so a failed check also shows the
     * no-new-version toast.
     */
    public void onChechUpgradeResult(boolean upgradeAble) {
        if (upgradeAble) {
            UpgradeManager.getInstance(mContext).startDownload();
        } else {
            showToast(getString(R.string.has_no_new_version_to_upgrade));
        }
    }
}
