package com.alderel.watch.timo.presenter.fragment;

import com.alderel.watch.timo.presenter.base.BasePresenter;
import com.alderel.watch.timo.ui.fragment.SenceEditFragment;

/**
 * Presenter of SenceEditFragment. The editor hands its result to the scene list by sticky events,
 * and the list saves it, so this presenter makes no request.
 */
public class SenceEditPresenter extends BasePresenter<SenceEditFragment> {

    public SenceEditPresenter(SenceEditFragment view) {
        super(view);
    }
}
