package com.alderel.watch.timo.presenter;

import com.alderel.watch.timo.presenter.base.BasePresenter;
import com.alderel.watch.timo.ui.activity.me.UserSettingActivity;

/**
 * Presenter of the account settings screen; the screen logs out locally and calls nothing here.
 */
public class UserSettingActivityPresenter extends BasePresenter<UserSettingActivity> {

    public UserSettingActivityPresenter(UserSettingActivity view) {
        super(view);
    }
}
