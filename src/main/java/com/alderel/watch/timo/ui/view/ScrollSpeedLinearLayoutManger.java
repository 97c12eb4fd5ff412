/*
 * Each smoothScrollToPosition call builds a new LinearSmoothScroller that takes its speed from
 * mMillisPerInch, so setSpeedSlow affects every later smooth scroll.
 */
package com.alderel.watch.timo.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * A vertical LinearLayoutManager whose smooth scroll can be slowed down (the chat list).
 */
public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {

    /**
     * The time in milliseconds to scroll one inch; a larger value means a slower scroll.
     */
    private float mMillisPerInch = 25f;

    public ScrollSpeedLinearLayoutManger(Context context) {
        super(context);
    }

    public void setSpeedSlow() {
        // Four times slower than the starting 25; no method in this class sets it back.
        mMillisPerInch = 100f;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // For example, 100 ms per inch at 480 dpi gives about 0.21 ms per pixel.
                return mMillisPerInch / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
