package com.alderel.watch.timo.manager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * A GridLayoutManager that doesn't scroll vertically, for grids inside a scrolling page.
 */
public class NoScrollerGridLayoutManager extends GridLayoutManager {

    public NoScrollerGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
