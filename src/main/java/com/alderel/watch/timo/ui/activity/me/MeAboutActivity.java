/*
 * About screen that shows the app version, opens the agreement and contact screens, launches a
 * share dialog and runs an update check. The update check goes through the UpgradeManager
 * singleton: check registers a listener, and a found version leads to baseStartNewVersion. That
 * method formats the release notes into a confirm dialog whose OK button starts the download.
 * Share outcomes come back through a Umeng listener that shows a toast and dismisses the dialog.
 */
package com.alderel.watch.timo.ui.activity.me;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.presenter.base.BasePresenter;
import com.alderel.watch.timo.ui.activity.base.BaseActivity;
import com.alderel.watch.timo.ui.dialog.ComfirmDialog;
import com.alderel.watch.timo.ui.dialog.TipDialog;
import com.alderel.watch.timo.utils.ActionShareDialog;
import com.alderel.watch.timo.utils.upgrade.AppUtil;
import com.alderel.watch.timo.utils.upgrade.UpgradeManager;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import q.rorbin.badgeview.QBadgeView;

public class MeAboutActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Rebuilt on every share tap; the listener callbacks dismiss whichever dialog is currently
     * stored here.
     */
    private ActionShareDialog mShareDialog;
    private RelativeLayout update_vc;
    private RelativeLayout share_layout;
    private RelativeLayout agreement_view;//用户协议
    private RelativeLayout feed_rl;
    private RelativeLayout contact_my;
    private TextView versions;
    private String appId, appSecret;
    private boolean isBinded;
    /**
     * Created only in showNewVersionBadge and null until then, which is why clearNewVersionBadge
     * checks it first.
     */
    private QBadgeView newversionBadge;
    private boolean flag = false;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }


    @Override
    protected void onInitWidget(Bundle savedInstanceState) {
        super.onInitWidget(savedInstanceState);
        update_vc = (RelativeLayout) findViewById(R.id.update_vc);
        share_layout = (RelativeLayout) findViewById(R.id.share_layout);
        agreement_view = (RelativeLayout) findViewById(R.id.agreement_view);
        feed_rl = (RelativeLayout) findViewById(R.id.feed_rl);
        contact_my = (RelativeLayout) findViewById(R.id.contact_my);
        versions = (TextView) findViewById(R.id.versions);
        versions.setText(getVersionName(this));
        // 版本字符串
        String versionName = AppUtil.getVerionName(mContext);

        // A null or empty version name falls back to the localized unknown string, and this text
        // replaces the text set just above.
        if (TextUtils.isEmpty(versionName)) {
            versionName = getString(R.string.str_comment_unknown);
        }
        versions.setText(versionName);


        if (UpgradeManager.getInstance(mContext).isNewVersion()) {
        }


    }


    @Override
    protected void onInitListener() {
        super.onInitListener();
        share_layout.setOnClickListener(this);
        agreement_view.setOnClickListener(this);
        feed_rl.setOnClickListener(this);
        contact_my.setOnClickListener(this);
        update_vc.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.update_vc:/// 更新
                // The badge is cleared before the check starts, so it goes away even if the check
                // then fails.
                clearNewVersionBadge();
                check(this);
                break;
            case R.id.contact_my:/// 联系我们

                jump2Activity(ContactUsActivity.class);
                break;
            case R.id.share_layout:/// 分享
                initShare();
                break;
            case R.id.agreement_view:/// 协议
                jump2Activity(AgreementActivity.class);
                break;

        }
    }


    private void initShare() {
        // A new dialog is built on each tap and kept in the field so that the callbacks below can
        // dismiss it.
        mShareDialog = new ActionShareDialog(this, ActionShareDialog.ABOUTSHARE, null).builder();
        mShareDialog.setShareListener(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }


            @Override
            public void onResult(SHARE_MEDIA share_media) {
                showToast("分享成功");
                // Success, error and cancel all dismiss the dialog, but only success and error
                // show a toast; onStart does nothing.
                mShareDialog.mDisMiss();
            }


            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                showToast("分享失败");
                mShareDialog.mDisMiss();
            }


            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                mShareDialog.mDisMiss();
            }
        });
        mShareDialog.show();
    }


    private void showNewVersionBadge() {
        // Attaches a New text badge to the update row at its end, vertically centred and shifted
        // 20 along X; the false flag means the offset is in pixels, not dp.
        newversionBadge = new QBadgeView(mContext);
        newversionBadge
                .bindTarget(update_vc)
                .setBadgeGravity(Gravity.END | Gravity.CENTER_VERTICAL)
                .setGravityOffset(20, 0, false) //Y正方向为下,X正方向为右
                .setBadgeText("New");
    }


    private void clearNewVersionBadge() {
        if (newversionBadge != null) {
            newversionBadge.setBadgeNumber(0);
        }


    }


    public void check(Context context) {
        // The check's outcome arrives through these callbacks. A newer version opens the download
        // prompt, a failure shows a toast, and no newer version shows a tip dialog whose button
        // adds nothing. downloadComplete is ignored here.
        UpgradeManager.getInstance(context).check(new UpgradeManager.UpgradeListener() {


            @Override
            public void downloadComplete(int states) {
            }


            @Override
            public void findNewVersion() {
                baseStartNewVersion();
            }


            @Override
            public void findFailure() {
                showToast(getString(R.string.str_about_version_acquisition_fail));
            }


            @Override
            public void neverNewsVersion() {
                TipDialog.show(mContext, getString(R.string.str_about_version_no_new_version), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                    }
                });
            }
        });
    }


    /**
     * 有新版本,弹窗提示下载
     */
    private void baseStartNewVersion() {
        UpgradeManager upgradeManager = UpgradeManager.getInstance(mContext);
        // Release notes arrive as one string with # between items, and the loop joins the items
        // with newlines. For example, "Fix A#Add B" becomes two lines, and a string without # is
        // shown unchanged.
        String[] descs = upgradeManager.getNewVersionDesc().split("#");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < descs.length; i++) {
            if (i != 0) {
                sb.append("\n");
            }
            sb.append(descs[i]);
        }
        String desc = sb.toString();
        // The cancel listener is null, so only OK acts, starting the download through the
        // singleton; the content is left-aligned so multi-line notes read as a list.
        ComfirmDialog dialog = ComfirmDialog.show(mContext, getString(R.string.find_new_version), desc, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpgradeManager.getInstance(mContext).startDownload();
            }
        }, null);
        dialog.setContentLeft();
        dialog.setOkText(getString(R.string.str_comment_update));
    }


    @Override
    public BasePresenter bindPresenter() {
        return null;
    }
}
