/*
 * Shows AutoAnswerBean entries in item_contact rows, one row per entry, with its name and phone.
 * setDatas puts in the caller's list, or an empty list for null, and redraws every row.
 */
package com.alderel.watch.timo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.adapter.base.RecyclerHolder;
import com.alderel.watch.timo.module.bean.AutoAnswerBean;

import java.util.ArrayList;

/**
 * The numbers the watch answers by itself: name and phone per row.
 */
public class AutoAnswerAdapter extends RecyclerView.Adapter<RecyclerHolder> {

    private Context mContext;
    /**
     * Never null: the list starts empty and setDatas replaces null with an empty list, so
     * getItemCount and binding need no null check.
     */
    private ArrayList<AutoAnswerBean> mDatas = new ArrayList<>();

    public AutoAnswerAdapter(Context context) {
        mContext = context;
    }

    public void setDatas(ArrayList<AutoAnswerBean> datas) {
        // The list is kept by reference, so later changes the caller makes to it appear only after
        // another notify.
        mDatas = datas == null ? new ArrayList<AutoAnswerBean>() : datas;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position) {
        AutoAnswerBean bean = mDatas.get(position);
        holder.setText(R.id.tv_name, bean.name).setText(R.id.tv_phone, bean.phone);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}
