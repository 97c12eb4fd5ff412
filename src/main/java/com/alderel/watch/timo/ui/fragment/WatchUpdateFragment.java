/*
 * Shows the watch firmware state and starts an upgrade. On init it registers a TCP receiver
 * through the presenter, requests the latest version info and reads the cached battery level.
 * onGetWatchUpSuccess stores the current and offered versions and switches between the
 * release-notes scroll view and the no-new-version layout. The upgrade button re-reads the
 * battery, refetches when no current version is known, and otherwise requests the upgrade if the
 * versions differ. notifyProgress drives a progress dialog, and the receiver stays registered
 * until onDestroy.
 */
package com.alderel.watch.timo.ui.fragment;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.alderel.watch.timo.BabyManageHelper;
import com.alderel.watch.timo.R;
import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.module.bean.BabyStateBean;
import com.alderel.watch.timo.module.bean.WatchUpInfoBean;
import com.alderel.watch.timo.module.bean.http_response.ResponGetWatchUpBean;
import com.alderel.watch.timo.presenter.fragment.WatchUpdatePresenter;
import com.alderel.watch.timo.ui.activity.FunctionDetailsActivity;
import com.alderel.watch.timo.ui.fragment.base.BaseFragment;
import com.alderel.watch.timo.utils.LogUtils;
import com.alderel.watch.timo.utils.http.HttpCacheManager;
import com.alderel.watch.timo.utils.upgrade.DialogUtils;

public class WatchUpdateFragment extends BaseFragment<WatchUpdatePresenter> implements View.OnClickListener {


    @BindView(R.id.watch_update_currentVesion)
    TextView mUpdateCurrentVesion;
    @BindView(R.id.watch_update_desc)
    TextView mUpdateDesc;
    @BindView(R.id.watch_update_time)
    TextView mUpdateTime;
    @BindView(R.id.watch_update_tip_title)
    TextView mUpdateTipsTitle;
    @BindView(R.id.watch_update_tips)
    TextView mUpdateTips;
    @BindView(R.id.update_watch)
    Button mUpdateWatch;
    @BindView(R.id.watch_update_scrollview)
    ScrollView mScrollview;
    private Dialog mDialog;
    private ProgressBar mProgress;
    @BindView(R.id.watch_new_message)
    TextView mUpdateNewMessage;
    /**
     * Current watch version, filled only by onGetWatchUpSuccess. While empty, the upgrade button
     * refetches instead of upgrading.
     */
    private String oldVersion;
    /**
     * Version offered by the server. Empty means no upgrade is available.
     */
    private String updateVersion;
    /**
     * Battery level read from the HttpCacheManager cache, refreshed on each upgrade click.
     */
    private int babyPower;
    @BindView(R.id.watch_up_unnewversion_layout)
    LinearLayout mUnVersionLayou;




    @Override
    protected int getLayoutId() {
        return R.layout.fragment_watch_up;
    }

    @Override
    public WatchUpdatePresenter bindPresenter() {
        return new WatchUpdatePresenter(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onInitWidget() {
        super.onInitWidget();
        initToolbar();
        // Paired with unregistTcpRecever in onDestroy rather than onStop, so progress updates keep
        // arriving while the fragment is stopped.
        mPresenter.registTcpRecever();
        mUpdateNewMessage = (TextView) mUpdateNewMessage.findViewById(R.id.watch_new_message);

        BabyBean curBaby = BabyManageHelper.getCurBaby();
        if (curBaby != null) {
            // Dismissed again by onGetWatchUpSuccess or onGetWatchUpFail.
            loadingDialog.show();
            mPresenter.getNewWatchInfo(mContext, curBaby.id);
            //获取手表电量信息
            BabyStateBean babyState = HttpCacheManager.getInstance(mContext).getBabyState(curBaby.getId());
            babyPower = babyState.getPower();
            LogUtils.e("zexiongpower="+ babyPower);
        } else {
            LogUtils.e("拿不到baby");
        }

    }

    @Override
    protected void onInitListener() {
        super.onInitListener();
        mUpdateWatch.setOnClickListener(this);
    }

    private void initToolbar() {
        FunctionDetailsActivity functionDetailsActivity = getFunctionDetailsActivity();
        if (functionDetailsActivity != null) {
            TextView tvToolbarTitle = functionDetailsActivity.getToolbarTvTitle();
            functionDetailsActivity.getToolbarIvLeft().setOnClickListener(this);
            if (tvToolbarTitle != null) {
                tvToolbarTitle.setText("固件升级");
            }
        }
    }



    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update_watch:
                BabyBean baby = BabyManageHelper.getCurBaby();
                if (baby == null) {
                    break;
                }
                BabyStateBean babyState = HttpCacheManager.getInstance(mContext).getBabyState(baby.getId());
                babyPower = babyState.getPower();

                // Battery below 20 blocks the upgrade with a toast. E.g. 19 is refused and 20 goes
                // on to the version checks.
                if(babyPower<20){
                    showToast("手表电量过低，请先给手表充满电后再进行升级操作");
                }else {
                    if (baby != null) {
                        // With no known current version, the info is requested again and the user
                        // is asked to retry.
                        if (TextUtils.isEmpty(oldVersion)) {
                            mPresenter.getNewWatchInfo(mContext, baby.id);
                            showToast("获取手表版本失败,请重试");
                        } else {
                            // An empty offered version shows a reminder dialog. Equal versions
                            // fall through and send nothing.
                            if (TextUtils.isEmpty(updateVersion)) {
                                showDialog(getString(R.string.reminder), "没有最新版本", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                    }
                                }, null);
                            } else {
                                // The upgrade request targets the offered version. The presenter
                                // reports back through onWatchUpSuccess or onWatchUpFail.
                                if (!oldVersion.equals(updateVersion)) {
                                    mPresenter.getUpdateWatch(mContext, baby.getId(), updateVersion, 0);
                                }
                            }

                        }
                    }
                }
                break;
            case R.id.toolbar_iv_left:
                finish();
                break;
        }
    }

    /**
     * 获取手表最新版本信息返回结果
     */
    public void onGetWatchUpSuccess(ResponGetWatchUpBean bean) {
        loadingDialog.dismiss();

        WatchUpInfoBean watchBean = bean.getData();
        LogUtils.e("zexiong"+watchBean.toString());

        oldVersion = watchBean.getCurrentVersion();
        updateVersion = watchBean.getVersion();

        // A new version is shown only when one is offered and differs from the current one. E.g.
        // current 1.0 with offered 1.1 shows the notes, while 1.1 with 1.1 shows the
        // no-new-version layout.
        if (!TextUtils.isEmpty(updateVersion) && !oldVersion.equals(updateVersion)) {
            mUpdateNewMessage.setText("有新版本"+updateVersion+"可升级");
            mUnVersionLayou.setVisibility(View.GONE);
            mScrollview.setVisibility(View.VISIBLE);
        } else {
            mUpdateNewMessage.setText("无最新版本");
            mUnVersionLayou.setVisibility(View.VISIBLE);
            mScrollview.setVisibility(View.GONE);
        }

        mUpdateCurrentVesion.setText("当前版本:" + watchBean.getCurrentVersion());

        // Release notes arrive as '#'-separated items and are shown one per line.
        if(!TextUtils.isEmpty(watchBean.getModifyDesc())){
            String modify = handleTips(watchBean.getModifyDesc());
            mUpdateDesc.setText(modify);
        }
        mUpdateTime.setText(watchBean.getUpdateDesc());
        mUpdateTips.setText(watchBean.getUpdatePreTip());
        LogUtils.e(bean.toString());

    }



    public void onGetWatchUpFail(ResponGetWatchUpBean bean) {
        loadingDialog.dismiss();
        showToast("获取失败");
    }


    /**
     * Puts each '#'-separated part on its own line, e.g. "a#b" becomes "a\nb\n". Since split drops
     * trailing empty parts, "a#b#" gives the same result.
     */
    private String handleTips(String modifyDesc) {
        String[] data=  modifyDesc.split("#");
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<data.length;i++){
            sb.append(data[i]+"\n");
        }
        return sb.toString();
    }

    /**
     * requst升级手表成功返回
     */
    public void onWatchUpSuccess(ResponGetWatchUpBean bean) {
        LogUtils.e("zexiong"+bean.toString());
        showToast("请求升级手表成功");
    }

    /**
     * requst升级手表失败返回
     */
    public void onWatchUpFail(ResponGetWatchUpBean bean) {
        showToast("升级手表失败");
    }




    /**
     * 接收tcp命令进度
     */
    public void notifyProgress(int download_percent) {
        // A value of 1000 is handled as a failure: it shows a toast and closes any open progress
        // dialog.
        if(download_percent==1000){
            showToast("手表升级失败,请重试!");
            if(mDialog!=null&&mDialog.isShowing()){
                mDialog.dismiss();
            }
        }else{
            // The dialog and its progress bar are created on the first update and reused for the
            // ones after it.
            if (mDialog == null) {
                mDialog = new DialogUtils().getOpenPhoneDialog(mContext);
            }
            if (mProgress == null) {
                mProgress = (ProgressBar) mDialog.findViewById(R.id.progressBar_upwatch);
            }
            TextView ProTx = (TextView) mDialog.findViewById(R.id.progressBar_upwatch_tx);
            mDialog.show();
            mProgress.setProgress(download_percent);
            ProTx.setText("升级进度" + download_percent + "%");
            // Once the bar reports 100 or more, the dialog closes and the screen switches to the
            // no-new-version layout.
            if (mProgress.getProgress() >= 100) {
                mDialog.dismiss();

                mUnVersionLayou.setVisibility(View.VISIBLE);
                mScrollview.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the TCP registration made in onInitWidget.
        mPresenter.unregistTcpRecever();
    }


}
