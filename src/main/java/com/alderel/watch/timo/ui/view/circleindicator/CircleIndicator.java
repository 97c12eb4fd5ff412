/*
 * setViewPager builds one dot per page from the adapter's count at the time of the call, then
 * follows the pager through a page-change listener. select marks the current dot by setting each
 * child's selected state, so the highlight depends on the dot background responding to the
 * selected state.
 */
package com.alderel.watch.timo.ui.view.circleindicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.alderel.watch.timo.R;

/**
 * A row of dots under a ViewPager, one per page, the current page's dot highlighted.
 */
public class CircleIndicator extends LinearLayout {

    private ViewPager mViewPager;

    public CircleIndicator(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        removeAllViews();
        // With no adapter there are no dots. The count is read only here, so after the page count
        // changes setViewPager must be called again.
        int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        // 8 dp per dot; at density 3 that is a 24 px dot with 12 px margins on each side.
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            dot.setBackgroundResource(R.drawable.shape_indicator_dot);
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, lp);
        }
        // Each call adds a new listener and leaves any added by earlier calls on the pager.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // onPageSelected fires only on a change, so the starting page is marked here.
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // A position outside the dots' range leaves every dot unselected.
            getChildAt(i).setSelected(i == position);
        }
    }
}
