/*
 * Starts adding a watch or a family member. The scan button launches the zxing scanner app through
 * IntentIntegrator. onActivityResult sends a code that begins with INVITE_QR_PREFIX to the
 * presenter as a join request, and the answer comes back to onJoinFamilyResponse; any other code
 * goes to BabyBindFragment as a sticky EventZxing. onInitWidget fixes which controls show, once,
 * from the sticky EventMainToZxing and the cached family: only when opened from "main" with family
 * info cached are the invite code and its QR button shown and the join-by-code button hidden.
 */
package com.alderel.watch.timo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.db.TntWatchDao;
import com.alderel.watch.timo.event.EventMainToZxing;
import com.alderel.watch.timo.event.EventZxing;
import com.alderel.watch.timo.module.bean.FamilyBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseFamilyJoinFamily;
import com.alderel.watch.timo.presenter.activity.ZbarPresenter;
import com.alderel.watch.timo.rxbus.RxBus;
import com.alderel.watch.timo.ui.activity.base.BaseActivity;
import com.alderel.watch.timo.ui.fragment.BabyBindFragment;
import com.alderel.watch.timo.ui.fragment.JoinFamilyFragment;
import com.alderel.watch.timo.utils.LogUtils;
import com.alderel.watch.timo.utils.TntCacheUtil;
import com.alderel.watch.timo.utils.TntUtil;
import com.alderel.watch.timo.utils.http.HttpCacheManager;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import org.greenrobot.eventbus.EventBus;

/**
 * Adds a watch or a parent. The scanner app (zxing's IntentIntegrator) reads a watch's QR code,
 * which goes on to BabyBindFragment, or an invite's QR code, which joins its family. The watch's
 * number can be typed instead (BabyBindBySNActivity), an invite code too (JoinFamilyFragment).
 * Opened from the main screen ("main"), it also shows the family's invite code and its QR code.
 */
public class ZbarActivity extends BaseActivity<ZbarPresenter> implements View.OnClickListener {

    public static final String ZBARDESTORY = "zbardestory";
    /** An invite's QR code holds this prefix and the family's invite code. */
    public static final String INVITE_QR_PREFIX = "join:";

    /**
     * Where the screen was opened from. It stays "first" unless an EventMainToZxing was posted
     * before the screen started.
     */
    private String mFrom = "first";
    /**
     * The family's invite code. onInitWidget sets it only in the main variant, and the invite QR
     * text is built from it.
     */
    private String mJoinCode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zbar;
    }

    @Override
    public ZbarPresenter bindPresenter() {
        return new ZbarPresenter(this);
    }

    @Override
    protected void onInitWidget(Bundle savedInstanceState) {
        // Removing the sticky event consumes it, so a later start without a new post falls back to
        // "first".
        EventMainToZxing event = EventBus.getDefault().removeStickyEvent(EventMainToZxing.class);
        if (event != null) {
            mFrom = event.from;
        }
        setMyTitle(getString(R.string.str_zbar_title));
        FamilyBean family = TntCacheUtil.get(mContext).getFamilyInfo();
        // Both the cached family and its inner info must be present, because joinCode is read from
        // the inner info.
        boolean main = "main".equals(mFrom) && family != null && family.getFamilyInfo() != null;
        if (main) {
            mJoinCode = family.getFamilyInfo().joinCode;
            ((TextView) findViewById(R.id.tv_invite_code)).setText(mJoinCode);
        }
        findViewById(R.id.layout_invite).setVisibility(main ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_join_family_by_join_code).setVisibility(main ? View.GONE : View.VISIBLE);
        mPresenter.initBus();
    }

    @Override
    protected void onInitListener() {
        findViewById(R.id.btn_zxing).setOnClickListener(this);
        findViewById(R.id.btn_bind_baby_by_sn).setOnClickListener(this);
        findViewById(R.id.btn_join_family_by_join_code).setOnClickListener(this);
        findViewById(R.id.btn_invite_qr).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_zxing:
                new IntentIntegrator(this).initiateScan();
                break;
            case R.id.btn_bind_baby_by_sn:
                jump2Activity(BabyBindBySNActivity.class);
                break;
            case R.id.btn_join_family_by_join_code:
                jump2FunctionDetailActivity(JoinFamilyFragment.class);
                break;
            case R.id.btn_invite_qr:
                // The scanner app shows the text as a QR code.
                new IntentIntegrator(this).shareText(INVITE_QR_PREFIX + mJoinCode);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Calling super first lets BaseActivity handle its own settings request code.
        super.onActivityResult(requestCode, resultCode, data);
        // Returns null for request codes that IntentIntegrator did not start; null contents mean
        // the scan was cancelled.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result == null || result.getContents() == null) {
            LogUtils.i(TAG, "onActivityResult: no scan", null);
            return;
        }
        String code = result.getContents().trim();
        // Example: "join:AB12" passes the prefix test and "AB12" goes to the server. Trimming
        // first keeps surrounding spaces out of both the test and the code.
        if (code.startsWith(INVITE_QR_PREFIX)) {
            // The dialog stays up until onJoinFamilyResponse hides it.
            showLoadingDialog();
            mPresenter.joinFamily(TntUtil.getToken(mContext), code.substring(INVITE_QR_PREFIX.length()),
                    TntUtil.getMineNickName(mContext));
        } else {
            // Posted before the jump, so the fragment finds the code when it starts.
            TntUtil.postStickyEvent(new EventZxing(code));
            jump2FunctionDetailActivity(BabyBindFragment.class);
        }
    }

    /**
     * Answer to the join request. It hides the dialog opened in onActivityResult, then maps the
     * server's errcode to the next step or to a toast; a null answer and any unlisted code both
     * give the generic failure message.
     */
    public void onJoinFamilyResponse(ResponseFamilyJoinFamily bean) {
        hideLoadingDialog();
        if (bean == null) {
            showToast(getString(R.string.join_family_fail));
        } else if (bean.errcode == 0) {
            // Nothing of an earlier family is kept.
            HttpCacheManager.getInstance(mContext).clearFamily();
            TntWatchDao.get(mContext).clearChatInfo();
            // The main screen opens, then the join and "forcebinddestory" notices go out on RxBus,
            // and only then does this screen close.
            jump2Activity(MainActivity.class);
            RxBus.getInst().post("http_member_join_family");
            RxBus.getInst().post("forcebinddestory");
            finish();
        } else if (bean.errcode == 1105) {
            showToast(getString(R.string.join_code_error_or_expired));
        } else if (bean.errcode == 1107) {
            showToast(getString(R.string.family_has_join));
        } else if (bean.errcode == 1108) {
            showToast(getString(R.string.can_not_join_more_family));
        } else {
            showToast(getString(R.string.join_family_fail));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after BaseActivity's onDestroy has dismissed the loading dialog and detached the
        // presenter's view.
        mPresenter.unregistRecever();
    }
}
