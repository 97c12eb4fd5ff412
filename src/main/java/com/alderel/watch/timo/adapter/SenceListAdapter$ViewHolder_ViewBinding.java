/*
 * Binds SenceListAdapter.ViewHolder to its layout through ButterKnife. The constructor finds the
 * time, days, switch and selection views in source by id and stores them in the holder's fields;
 * ButterKnife's findRequiredViewAsType throws if a view is absent or of another type. unbind nulls
 * those fields and may run only once, because a second call finds target already cleared and
 * throws.
 */
package com.alderel.watch.timo.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.ui.view.SwitchButton;

public class SenceListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private SenceListAdapter.ViewHolder target;

    @UiThread
    public SenceListAdapter$ViewHolder_ViewBinding(SenceListAdapter.ViewHolder target, View source) {
        this.target = target;

        target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
        target.mTvDays = Utils.findRequiredViewAsType(source, R.id.tv_days, "field 'mTvDays'", TextView.class);
        target.mSWsence = Utils.findRequiredViewAsType(source, R.id.switch_sence, "field 'mSWsence'", SwitchButton.class);
        target.mIvSeleted = Utils.findRequiredViewAsType(source, R.id.btnSeleted, "field 'mIvSeleted'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SenceListAdapter.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTvTime = null;
        target.mTvDays = null;
        target.mSWsence = null;
        target.mIvSeleted = null;
    }
}
