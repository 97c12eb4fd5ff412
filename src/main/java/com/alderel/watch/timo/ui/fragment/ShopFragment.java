package com.alderel.watch.timo.ui.fragment;

import android.view.KeyEvent;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.presenter.base.BasePresenter;
import com.alderel.watch.timo.ui.fragment.base.BaseFragment;

/**
 * The shop page, in its plainest form: a title. FunctionDetailsActivity hands it its key presses.
 */
public class ShopFragment extends BaseFragment<BasePresenter> {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shop;
    }

    @Override
    public BasePresenter bindPresenter() {
        return null;
    }

    /**
     * The back key closes the screen; other keys are not handled.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return false;
    }
}
