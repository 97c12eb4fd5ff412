package com.alderel.watch.timo.ui.activity.base;

import com.alderel.watch.timo.TntApplication;
import com.alderel.watch.timo.presenter.base.BasePresenter;

/**
 * Base of the root screens (main, login, binding hint, force bind): back leaves the app.
 */
public abstract class PassBackActivity<P extends BasePresenter> extends BaseActivity<P> {

    @Override
    public void onBackPressed() {
        onClickKeyBack();
    }

    /**
     * Runs onExit, then closes every screen of the app.
     */
    protected void onClickKeyBack() {
        onExit();
        TntApplication.appExit();
    }

    /**
     * Hook run when the user leaves the app from this screen.
     */
    public void onExit() {
    }
}
