package com.alderel.watch.timo.interfaces;

import android.view.View;

/**
 * Click on an item of a RecyclerView, by adapter position.
 */
public interface OnRecyclerViewItemClickListener {
    void onItemClick(View view, int position);
}
