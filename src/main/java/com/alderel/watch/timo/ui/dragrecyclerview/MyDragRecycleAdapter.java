package com.alderel.watch.timo.ui.dragrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alderel.watch.timo.R;

import java.util.List;

/**
 * Rows of texts (the phrases) for a SwipeRecyclerView: the text in front, a delete button behind
 * it on the right.
 */
public class MyDragRecycleAdapter extends RecyclerView.Adapter<MyDragRecycleAdapter.ViewHolder> {

    private List<String> mDatas;
    private final Context mContext;

    public MyDragRecycleAdapter(List<String> datas, Context context) {
        mDatas = datas;
        mContext = context;
    }

    public List<String> getDatas() {
        return mDatas;
    }

    public void setDatas(List<String> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_drag_text, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.mTvText.setText(mDatas.get(position));
        // A recycled row comes back closed; SwipeRecyclerView reports the tag as the row's id.
        holder.mTvText.setTranslationX(0);
        holder.itemView.setTag(mDatas.get(position));
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mTvText;

        ViewHolder(View itemView) {
            super(itemView);
            mTvText = (TextView) itemView.findViewById(R.id.item_front);
        }
    }
}
