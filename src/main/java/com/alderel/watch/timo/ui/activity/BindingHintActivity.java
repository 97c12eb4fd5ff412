/*
 * Screen that prompts the user to add a new watch and leads into the QR scanner. Tapping the scan
 * button shows a loading dialog and asks the presenter for the family's babies. A success result
 * dismisses the loading dialog, posts a sticky "first" event and opens ZbarActivity. A failure
 * only dismisses the loading dialog and logs. A tips image opens a dialog that is built lazily and
 * reused, and the screen also handles back, exit and upgrade-check results.
 */
package com.alderel.watch.timo.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.event.EventMainToZxing;
import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseFamilyInfoBean;
import com.alderel.watch.timo.presenter.fragment.BindinigHintPresenter;
import com.alderel.watch.timo.ui.activity.base.PassBackActivity;
import com.alderel.watch.timo.ui.dialog.DialogOnLayout;
import com.alderel.watch.timo.utils.LogUtils;
import com.alderel.watch.timo.utils.TntUtil;
import com.alderel.watch.timo.utils.http.HttpCacheManager;
import com.alderel.watch.timo.utils.upgrade.UpgradeManager;

import java.util.List;

public class BindingHintActivity extends PassBackActivity<BindinigHintPresenter<BindingHintActivity>> implements View.OnClickListener,
        BindinigHintPresenter.BabiesView {

    public static final String FORCEDESTORY = "forcebinddestory";

    @BindView(R.id.btn_zxing)
    View mBtnZxing;
    @BindView(R.id.toolbar_iv_left)
    ImageView mToolbarIvLeft;
    @BindView(R.id.toolbar_tv_title)
    TextView mToolbarTvTitle;
    @BindView(R.id.bind_watch_tip_ig)
    View mTipsIg;
    /**
     * Tips dialog, created on the first tap of the tips image and kept for later taps.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_binding_hint;
    }

    @Override
    protected void onInitWidget(Bundle savedInstanceState) {
        mToolbarTvTitle.setText(getString(R.string.str_binding_hint_btn_add_new_device));
        mPresenter.initBus();
    }

    @Override
    protected void onInitListener() {
        super.onInitListener();
        mBtnZxing.setOnClickListener(this);
        mToolbarIvLeft.setOnClickListener(this);
        mTipsIg.setOnClickListener(this);
    }

    @Override
    public BindinigHintPresenter<BindingHintActivity> bindPresenter() {
        // The activity passes itself as the presenter's view, which is how onGetBabies and
        // onGetBabiesFail are called back.
        return new BindinigHintPresenter<>(this);
    }

    @Override
    public void onClick(View view) {
        debugLog("onClick");
        switch (view.getId()) {
            case R.id.btn_zxing:
                debugLog("onClickZxing");
                onClickZxing();
                break;
            case R.id.bind_watch_close_tips:
                // The close button lives inside the tips dialog, so this case can only fire after
                // the dialog has been created.
                dialog.dismiss();
                break;
            case R.id.bind_watch_tip_ig:
                if(dialog == null){
                    dialog = DialogOnLayout.getLayoutDialog(mContext, R.layout.dialog_bind_tips);
                    // The click listener is attached once, together with the dialog, since the
                    // same dialog instance is reused afterwards.
                    dialog.findViewById(R.id.bind_watch_close_tips).setOnClickListener(this);
                }
                // Guards against showing an already visible dialog on a repeated tap.
                if(!dialog.isShowing()) {
                    dialog.show();
                }
                break;
            case R.id.toolbar_iv_left:
                LogUtils.i(TAG, "点击返回键", null);
                onClickKeyBack();
                break;
        }
    }

    private void onClickZxing() {
        // The loading dialog stays up until one of the two presenter callbacks dismisses it.
        loadingDialog.show();
        String token = TntUtil.getToken(mContext);
        mPresenter.getBabies(mContext, token);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onExit() {
        // On exit the cached login info is cleared.
        HttpCacheManager.getInstance(mContext).clearLoginInfo();
    }

    public void onChechUpgradeResult(boolean canUpgrade) {
        if(canUpgrade) {
            // A true result starts the upgrade download; false only shows a "no new version"
            // toast.
            UpgradeManager.getInstance(mContext).startDownload();
        } else {
            showToast(getString(R.string.str_about_version_no_new_version));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is told to unregister its receiver when the screen goes away.
        mPresenter.unregistRecever();
        if (dialog != null) {
            // Dismissing here keeps the tips dialog from outliving its window.
            dialog.dismiss();
        }
    }

    /**
     * Neither list is inspected; any success leads straight to the scanner.
     */
    public void onGetBabies(List<BabyBean> bindBabies, List<BabyBean> unbindBabies) {
        loadingDialog.dismiss();
        // Posted as sticky so the scanner screen, which subscribes after this call, can still pick
        // up the "first" marker.
        TntUtil.postStickyEvent(new EventMainToZxing("first"));
        jump2Activity(ZbarActivity.class);
    }


    public void onGetBabiesFail(ResponseFamilyInfoBean bean) {
        loadingDialog.dismiss();
        LogUtils.e("获取宝贝数据失败");
    }
}
