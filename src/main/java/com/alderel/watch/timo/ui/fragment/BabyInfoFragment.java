/*
 * Shows one baby's portrait, name, birthday and phone, taken from a sticky EventEditBaby that is
 * removed when it is read. The edit button opens BabyEditActivity for a result. When that result
 * comes back OK, it either replaces the shown baby and redraws the views, or, if null, closes the
 * screen.
 */
package com.alderel.watch.timo.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.TntApplication;
import com.alderel.watch.timo.event.EventEditBaby;
import com.alderel.watch.timo.event.EventFamilyBabyInfoChange;
import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.presenter.base.BasePresenter;
import com.alderel.watch.timo.ui.activity.BabyEditActivity;
import com.alderel.watch.timo.ui.activity.FunctionDetailsActivity;
import com.alderel.watch.timo.ui.fragment.base.BaseFragment;
import com.alderel.watch.timo.utils.TntUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;

/**
 * A baby of the family (the sticky EventEditBaby). Edit opens BabyEditActivity, where the baby can
 * also be deleted; either change is posted as EventFamilyBabyInfoChange.
 */
public class BabyInfoFragment extends BaseFragment<BasePresenter> {
    /**
     * Request code that ties BabyEditActivity's answer to this fragment; results with any other
     * code are ignored.
     */
    private static final int REQ_BABY_EDIT = 889;
    /**
     * Null until an event is found; while it is null nothing is drawn and edit results are
     * ignored.
     */
    private BabyBean mBabyBean;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_baby_info;
    }

    @Override
    public BasePresenter bindPresenter() {
        // No presenter: all data here comes from the sticky event and the activity result.
        return null;
    }

    @Override
    protected void onInitWidget() {
        FunctionDetailsActivity host = getFunctionDetailsActivity();
        if (host != null) {
            host.getToolbarTvTitle().setText(getString(R.string.str_baby_info_title));
        }
        EventEditBaby event = EventBus.getDefault().removeStickyEvent(EventEditBaby.class);
        if (event != null) {
            mBabyBean = event.babyBean;
            // Drawn only when an event was found; otherwise the views keep what the layout gives
            // them.
            updateView();
        }
        mBootView.findViewById(R.id.btn_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment and REQ_BABY_EDIT are passed so the answer can be matched in
                // onActivityResult below.
                BabyEditActivity.show(BabyInfoFragment.this, mBabyBean, true, false, REQ_BABY_EDIT);
            }
        });
    }

    private void updateView() {
        ImageView icon = (ImageView) mBootView.findViewById(R.id.iv_icon);
        // Without a portrait URL the icon is chosen from the gender; otherwise the image is loaded
        // into the same view.
        if (TextUtils.isEmpty(mBabyBean.getPortraitUrl())) {
            TntUtil.checkSex(mBabyBean.getGender(), icon);
        } else {
            ImageLoader.getInstance().displayImage(mBabyBean.getPortraitUrl(), icon, TntApplication.getBabyImageOptions());
        }
        ((TextView) mBootView.findViewById(R.id.tv_name)).setText(mBabyBean.getName());
        ((TextView) mBootView.findViewById(R.id.tv_birthday)).setText(mBabyBean.getBirthday(null));
        ((TextView) mBootView.findViewById(R.id.tv_phone)).setText(mBabyBean.getPhone());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQ_BABY_EDIT || resultCode != Activity.RESULT_OK || mBabyBean == null) {
            return;
        }
        BabyBean result = BabyEditActivity.getResult(data);
        // A null result means the baby was deleted.
        EventBus.getDefault().post(new EventFamilyBabyInfoChange(result == null ? mBabyBean : result));
        if (result == null) {
            finish();
        } else {
            mBabyBean = result;
            updateView();
        }
    }
}
