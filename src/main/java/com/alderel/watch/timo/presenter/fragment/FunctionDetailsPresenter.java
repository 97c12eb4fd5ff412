package com.alderel.watch.timo.presenter.fragment;

import com.alderel.watch.timo.presenter.base.BasePresenter;
import com.alderel.watch.timo.ui.activity.FunctionDetailsActivity;

/**
 * Presenter of the host screen of the function fragments; the fragments talk to the server themselves.
 */
public class FunctionDetailsPresenter extends BasePresenter<FunctionDetailsActivity> {

    public FunctionDetailsPresenter(FunctionDetailsActivity view) {
        super(view);
    }
}
