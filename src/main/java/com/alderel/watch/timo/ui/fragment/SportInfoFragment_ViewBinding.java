/*
 * Connects SportInfoFragment's four @BindView fields to views in its layout, and clears them again
 * on unbind.
 */
package com.alderel.watch.timo.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.alderel.watch.timo.R;
import com.alderel.watch.timo.ui.view.WeekStepView;

public class SportInfoFragment_ViewBinding implements Unbinder {
    private SportInfoFragment target;

    @UiThread
    public SportInfoFragment_ViewBinding(SportInfoFragment target, View source) {
        this.target = target;

        // A missing view id makes Butter Knife's findRequiredViewAsType throw, naming the field in
        // the message.
        target.mTvRanking = Utils.findRequiredViewAsType(source, R.id.tv_ranking, "field 'mTvRanking'", TextView.class);
        target.mViewWeekStep = Utils.findRequiredViewAsType(source, R.id.view_week_step, "field 'mViewWeekStep'", WeekStepView.class);
        target.mLineChart = Utils.findRequiredViewAsType(source, R.id.mp_chart, "field 'mLineChart'", LineChart.class);
        target.mLineStep = Utils.findRequiredViewAsType(source, R.id.tv_unit, "field 'mLineStep'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SportInfoFragment target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvRanking = null;
        target.mViewWeekStep = null;
        target.mLineChart = null;
        target.mLineStep = null;
    }
}
