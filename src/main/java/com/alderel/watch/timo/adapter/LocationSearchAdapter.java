/*
 * Lists place search Tip results by name in a RecyclerView and reports taps. Each ViewHolder is an
 * inner class that listens for clicks on its own row. On a tap it passes the holder, the view, the
 * position and the current tip list to the single ItemClickListener set on the adapter.
 */
package com.alderel.watch.timo.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.services.help.Tip;
import com.alderel.watch.timo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The places found while typing in the place search; a tap hands the tip back.
 */
public class LocationSearchAdapter extends RecyclerView.Adapter<LocationSearchAdapter.ViewHolder> {

    private List<Tip> mDatas = new ArrayList<>();
    private ItemClickListener mItemClickListener;

    public void setOnItemClickListener(ItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setDatas(List<Tip> datas) {
        // The list is kept by reference; null becomes an empty list, which shows no rows.
        mDatas = datas == null ? new ArrayList<Tip>() : datas;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_location_search, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.mTvName.setText(mDatas.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * The holder is not static, so each one reads the adapter's current listener and list at click
     * time.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView mTvName;

        ViewHolder(View itemView) {
            super(itemView);
            mTvName = (TextView) itemView.findViewById(R.id.tv_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is NO_POSITION while a row is being removed or before a pending
            // layout, and such clicks are dropped instead of indexing the list.
            if (mItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                mItemClickListener.onItemClick(this, v, getAdapterPosition(), mDatas);
            }
        }
    }

    public interface ItemClickListener {
        void onItemClick(ViewHolder holder, View view, int position, List<Tip> datas);
    }
}
