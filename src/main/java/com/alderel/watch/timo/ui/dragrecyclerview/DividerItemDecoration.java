package com.alderel.watch.timo.ui.dragrecyclerview;

import android.content.Context;

/**
 * A line between the rows of a RecyclerView (the support library's divider).
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
