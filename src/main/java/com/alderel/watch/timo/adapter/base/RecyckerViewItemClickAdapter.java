package com.alderel.watch.timo.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base RecyclerView adapter that reports a click on a whole row to one listener.
 * Subclasses call bindItemClick on each holder they create.
 */
public abstract class RecyckerViewItemClickAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View item, int position);
    }

    protected OnRecyclerViewItemClickListener mItemClickListener;

    public void setItemClickListener(OnRecyclerViewItemClickListener listener) {
        mItemClickListener = listener;
    }

    protected void bindItemClick(final VH holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so recycled rows report their current index.
                int position = holder.getAdapterPosition();
                if (mItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mItemClickListener.onItemClick(v, position);
                }
            }
        });
    }
}
