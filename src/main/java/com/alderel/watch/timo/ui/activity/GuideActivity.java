/*
 * Shows the guide layout and looks up its view pager; nothing is attached to the pager yet.
 */
package com.alderel.watch.timo.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.presenter.base.BasePresenter;
import com.alderel.watch.timo.ui.activity.base.BaseActivity;

/**
 * 首次打开应用显示引导界面
 */

public class GuideActivity extends BaseActivity {
    private ViewPager mViewPager;

    /**
     * Returns null, so this screen runs without a presenter.
     */
    @Override
    public BasePresenter bindPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void onInitWidget(Bundle savedInstanceState) {
        mViewPager = findViewById(R.id.vp_guide);

    }
}
