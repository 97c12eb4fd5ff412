/*
 * Base for ListView adapters. getView inflates a row only when the ListView has none to recycle,
 * asks the subclass for a holder on that new row and stores it in the row's tag. On every call it
 * then reads the holder back and lets bindData fill it for the position. Subclasses supply the
 * layout id, the holder and the binding, and they share the data list as mDatas.
 */
package com.alderel.watch.timo.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base ListView adapter: inflates the row layout once per recycled view, keeps the holder in the
 * view's tag and lets subclasses bind row data.
 */
public abstract class BaseListViewAdapter<T, VH extends BaseListViewAdapter.ViewHodler> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;

    public BaseListViewAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas == null ? new ArrayList<T>() : datas;
    }

    protected abstract int getItemLayoutId(int position);

    protected abstract VH createViewHolder(View convertView);

    protected abstract void bindData(VH holder, int position);

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when rows are inserted or removed.
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        VH holder;
        if (convertView == null) {
            // The layout id is asked for only here, so a recycled row keeps the layout it was
            // first inflated with.
            convertView = LayoutInflater.from(mContext).inflate(getItemLayoutId(position), parent, false);
            holder = createViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (VH) convertView.getTag();
        }
        bindData(holder, position);
        return convertView;
    }

    public static class ViewHodler {
        public View itemView;

        public ViewHodler(View itemView) {
            this.itemView = itemView;
        }
    }
}
