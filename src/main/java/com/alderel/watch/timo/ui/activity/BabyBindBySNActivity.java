/*
 * Binds a watch by the serial number the user types in. Submit checks that the number is not
 * empty, then gets the family's unbound babies and asks the presenter to create a baby for the
 * number. The unbound list comes from cached family info when present, otherwise from the server.
 * onCreateBabySuccess then opens the main screen, the baby add screen or the bind screen,
 * depending on that list and the returned id. initBus in onInitWidget is paired with
 * unregistRecever in onDestroy.
 */
package com.alderel.watch.timo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.event.EventZxing;
import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.module.bean.FamilyBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseBindBaby;
import com.alderel.watch.timo.module.bean.http_response.ResponseFamilyInfoBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseQrCode;
import com.alderel.watch.timo.presenter.fragment.BabyBindBySnPresenter;
import com.alderel.watch.timo.presenter.fragment.BindinigHintPresenter;
import com.alderel.watch.timo.rxbus.RxBus;
import com.alderel.watch.timo.ui.activity.base.BaseActivity;
import com.alderel.watch.timo.ui.fragment.BabyBindFragment;
import com.alderel.watch.timo.ui.view.DeleteEditText;
import com.alderel.watch.timo.ui.view.TntToolbar;
import com.alderel.watch.timo.utils.LogUtils;
import com.alderel.watch.timo.utils.TntCacheUtil;
import com.alderel.watch.timo.utils.TntUtil;

import java.util.List;

public class BabyBindBySNActivity extends BaseActivity<BabyBindBySnPresenter> implements View
        .OnClickListener, BindinigHintPresenter.BabiesView {
    private DeleteEditText mEtSnNember;
    private TntToolbar mToolbar;
    /**
     * Unbound babies of the family. It is set before createBaby is called and is read by
     * onCreateBabySuccess to choose the next screen.
     */
    private List<BabyBean> unbindBabies;

    @Override
    public BabyBindBySnPresenter bindPresenter() {
        return new BabyBindBySnPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_baby_bind_by_sn;
    }

    @Override
    protected void onInitWidget(Bundle savedInstanceState) {
        mToolbar = (TntToolbar) findViewById(R.id.toolbar);
        TextView save = mToolbar.getTvRight();
        mToolbar.setTextOk(getString(R.string.str_toolbar_submit), this);
        save.setOnClickListener(this);
        mEtSnNember = (DeleteEditText) findViewById(R.id.et_sn_nember);
        // Registers the presenter's bus listeners; onDestroy unregisters them.
        mPresenter.initBus();
    }

    @Override
    protected void onInitListener() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_tx_ok:
                onClickComfirm(v);
                break;
        }

    }

    private void onClickComfirm(View v) {
        if (TextUtils.isEmpty(mEtSnNember.getText().toString().trim())) {
            showToast(getString(R.string.str_comment_sn_can_not_null));
        } else {
            initData();
        }
    }

    private void initData() {
        FamilyBean familyBean = TntCacheUtil.get(mContext).getFamilyInfo();
        // Without cached family info, the list is fetched from the server and createBaby waits for
        // onGetBabies; with the cache, createBaby runs at once.
        if (familyBean == null) {
            loadingDialog.show();
            String token = TntUtil.getToken(mContext);
            mPresenter.getBabies(mContext, token);// 获取宝贝列表
        } else {
            // 已经加入家庭组了,宝贝的绑定数据直接从缓存中获取
            LogUtils.e("devtag从缓冲获取未绑定数据");

            unbindBabies = TntUtil.getUnBindBabyList(familyBean);
            String token = TntUtil.getToken(mContext);
            // The serial number is read from the field and trimmed again at each use, so any edit
            // made meanwhile is what gets sent.
            mPresenter.createBaby(token, mEtSnNember.getText().toString().trim());
        }
    }

    /**
     * Both QR code callbacks only log the response.
     */
    public void onCkeckQrCodeFali(ResponseQrCode bean) {
        LogUtils.e("devtag" + bean.toString());
    }

    public void onCkeckQrCodeSucess(ResponseQrCode bean) {
        LogUtils.e("devtag" + bean.getData() + "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.unregistRecever();
    }

    /**
     * The bound list is not used; only the unbound list is kept for onCreateBabySuccess.
     */
    public void onGetBabies(List<BabyBean> bindBabies, List<BabyBean> unbindBabies) {
        loadingDialog.dismiss();
        this.unbindBabies = unbindBabies;
        String token = TntUtil.getToken(mContext);
        mPresenter.createBaby(token, mEtSnNember.getText().toString().trim());
    }

    /**
     * Fetching the babies failed, so no baby is created and the user sees the create-failure
     * message.
     */
    public void onGetBabiesFail(ResponseFamilyInfoBean bean) {
        loadingDialog.dismiss();
        LogUtils.e("获取宝贝数据失败");
        showToast(getString(R.string.str_bind_by_sn_create_baby_fail));
    }

    public void onCreateBabySuccess(BabyBean data) {
      /*
      1.如果没有未绑定的宝贝,宝贝已有id时回到主界面,否则跳转宝贝添加界面
      2.如果有未绑定的宝贝,跳转宝贝绑定界面
      */
        if (unbindBabies == null || unbindBabies.size() == 0) {
            // A positive id leads to the main screen with the same three bus events that
            // BabyAddActivity posts after a save.
            if (data.id > 0) {
                jump2Activity(MainActivity.class);
                RxBus.getInst().post("http_family_bind_baby");
                RxBus.getInst().post("forcebinddestory");
                RxBus.getInst().post("zbardestory");
                finish();
                return;
            }
            // This screen stays open when it hands over to BabyAddActivity; it finishes only on
            // the main-screen path.
            Intent intent = BabyAddActivity.getStartIntent(mContext, data);
            startActivity(intent);
            return;
        }


        // The serial number and unbound list are posted as a sticky event, so BabyBindFragment can
        // still receive them after it is created.
        TntUtil.postStickyEvent(new EventZxing(mEtSnNember.getText().toString().trim(),
                unbindBabies));
        jump2FunctionDetailActivity(BabyBindFragment.class);
    }

    /**
     * Server codes 1104, 1103 and 1102 each get their own message, and any other code falls back
     * to the generic create-failure message. bean is dereferenced here, so it must not be null.
     */
    public void onBabyBindError(ResponseBindBaby bean) {
        if (1104 == bean.errcode) {

            showToast(getString(R.string.str_http_1104_baby_has_bind));
        } else if (1103 == bean.errcode) {
            showToast(getString(R.string.str_http_1103_device_has_bind));
        } else if (1102 == bean.errcode) {
            showToast(getString(R.string.str_http_1102_qr_code_invalid));
        } else {
            showToast(getString(R.string.str_bind_by_sn_create_baby_fail));
        }
    }
}
