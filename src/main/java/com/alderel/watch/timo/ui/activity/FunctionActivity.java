package com.alderel.watch.timo.ui.activity;

import com.alderel.watch.timo.presenter.base.BasePresenter;
import com.alderel.watch.timo.ui.activity.base.BaseActivity;

/**
 * Function Activity基类
 */
public abstract class FunctionActivity<P extends BasePresenter> extends BaseActivity<P> {

}
