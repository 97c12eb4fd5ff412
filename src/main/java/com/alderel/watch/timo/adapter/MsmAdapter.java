/*
 * Feeds a RecyclerView of MsmBean messages, each row showing phone, time and content, and routes
 * taps on a row's delete button to one OnItemMsmClickLisenter. setMsmList replaces the list and
 * redraws every row. The delete listener receives the position and both views, and the adapter
 * itself removes nothing.
 */
package com.alderel.watch.timo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.adapter.base.RecyclerHolder;
import com.alderel.watch.timo.module.bean.MsmBean;

import java.util.ArrayList;

/**
 * The text messages the watch received: sender, time and text per row, with a delete button.
 */
public class MsmAdapter extends RecyclerView.Adapter<RecyclerHolder> {

    private Context mContext;
    private ArrayList<MsmBean> mMsmList = new ArrayList<>();
    private OnItemMsmClickLisenter mMsmDeleteLisenter;

    public MsmAdapter(Context context) {
        mContext = context;
    }

    public void setMsmDeleteLisenter(OnItemMsmClickLisenter lisenter) {
        mMsmDeleteLisenter = lisenter;
    }

    public void setMsmList(ArrayList<MsmBean> msmList) {
        mMsmList = msmList == null ? new ArrayList<MsmBean>() : msmList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RecyclerHolder holder = new RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_msm, parent, false));
        // The click handler is attached once per created holder, not on each bind. It reads the
        // listener and the position when clicked, so a listener set later and a recycled row are
        // both handled.
        holder.getView(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMsmDeleteLisenter != null) {
                    mMsmDeleteLisenter.onDeleteClick(holder.getAdapterPosition(), holder.itemView, v);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position) {
        MsmBean bean = mMsmList.get(position);
        // setText returns the holder, so the three fields are set in one chain.
        holder.setText(R.id.tv_phone, bean.phone)
                .setText(R.id.tv_time, bean.time)
                .setText(R.id.tv_content, bean.content);
    }

    @Override
    public int getItemCount() {
        return mMsmList.size();
    }

    public interface OnItemMsmClickLisenter {
        void onDeleteClick(int position, View itemView, View deleteButton);
    }
}
