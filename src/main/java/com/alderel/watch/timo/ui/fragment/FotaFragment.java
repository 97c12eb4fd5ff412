/*
 * Hosts the firmware screen: it binds a FotaFragmentPresenter, inflates fragment_fota, and starts
 * a watch firmware check as soon as its view exists, keeping a reference to the screen's text
 * view.
 */
package com.alderel.watch.timo.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.presenter.FotaFragmentPresenter;
import com.alderel.watch.timo.ui.fragment.base.BaseFragment;

public class FotaFragment extends BaseFragment<FotaFragmentPresenter> {

    private TextView mTvText;

    @Override
    public FotaFragmentPresenter bindPresenter() {
        return new FotaFragmentPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fota;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This view is looked up by hand, unlike the other fragments' bound fields, and it is
        // looked up before the check starts.
        mTvText = (TextView) view.findViewById(R.id.tv_text);
        // The check runs on every view creation, so recreating the view starts another check.
        mPresenter.checkWatchFirmware();
    }
}
