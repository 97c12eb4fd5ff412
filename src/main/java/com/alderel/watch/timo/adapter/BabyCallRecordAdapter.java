/*
 * Binds CallRecordBean entries to item_call_record rows. The constructor and setCallRecord take
 * the caller's list, or an empty one for null. Binding takes the type label from TYPE_LABELS,
 * shows the number in place of an empty name, and colours the type text by whether the call was
 * missed.
 */
package com.alderel.watch.timo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.adapter.base.RecyclerHolder;
import com.alderel.watch.timo.module.bean.CallRecordBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The watch's calls: name (or the number when unnamed), number, direction and time per row.
 */
public class BabyCallRecordAdapter extends RecyclerView.Adapter<RecyclerHolder> {

    // Labels by CallRecordBean.type: 0 incoming, 1 outgoing, 2 missed.
    private static final int[] TYPE_LABELS = {R.string.str_call_record_type_in,
            R.string.str_call_record_type_out, R.string.str_call_record_type_missed};

    private Context mContext;
    private List<CallRecordBean> mRecords;

    public BabyCallRecordAdapter(Context context, List<CallRecordBean> records) {
        mContext = context;
        // Null becomes an empty list, so getItemCount and binding never meet a null list.
        mRecords = records == null ? new ArrayList<CallRecordBean>() : records;
    }

    public void setCallRecord(List<CallRecordBean> records) {
        mRecords = records == null ? new ArrayList<CallRecordBean>() : records;
        // Redraws every row, since the whole list may have changed.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_call_record, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position) {
        CallRecordBean bean = mRecords.get(position);
        // Guards the array index: a type outside 0..2, such as 3 or -1, gets an empty label
        // instead of an index exception.
        boolean known = bean.type >= 0 && bean.type < TYPE_LABELS.length;
        // With an empty name and phone "123", both the name and phone fields show 123.
        holder.setText(R.id.tv_name, TextUtils.isEmpty(bean.name) ? bean.phone : bean.name)
                .setText(R.id.tv_phone, bean.phone)
                .setText(R.id.tv_type, known ? mContext.getString(TYPE_LABELS[bean.type]) : "")
                .setText(R.id.tv_time, bean.time);
        // Missed calls stand out in red.
        ((TextView) holder.getView(R.id.tv_type)).setTextColor(mContext.getResources()
                .getColor(bean.type == 2 ? R.color.color_call_missed : R.color.color_call_normal));
    }

    @Override
    public int getItemCount() {
        return mRecords.size();
    }
}
