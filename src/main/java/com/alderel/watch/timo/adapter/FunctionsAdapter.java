/*
 * Feeds a RecyclerView grid of FunctionBean tiles. onCreateViewHolder inflates item_function and
 * hooks the whole-tile click from the base class. onBindViewHolder sets the icon, name, switch
 * label, badge and opacity from the bean at that position. setDatas replaces the list as a whole,
 * and getData maps a position back to its bean.
 */
package com.alderel.watch.timo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.adapter.base.RecyckerViewItemClickAdapter;
import com.alderel.watch.timo.adapter.base.RecyclerHolder;
import com.alderel.watch.timo.module.bean.FunctionBean;

import java.util.ArrayList;

/**
 * The function grid of the baby settings tab: icon and name per tile, the on/off state of switch
 * tiles (is_show 1 = on), a count of new items, and tiles greyed while the watch is offline
 * (isOut 1).
 */
public class FunctionsAdapter extends RecyckerViewItemClickAdapter<RecyclerHolder> {

    private Context mContext;
    private ArrayList<FunctionBean> mDatas = new ArrayList<>();

    public FunctionsAdapter(Context context) {
        mContext = context;
    }

    public void setDatas(ArrayList<FunctionBean> datas) {
        mDatas = datas == null ? new ArrayList<FunctionBean>() : datas;
        notifyDataSetChanged();
    }

    public FunctionBean getData(int position) {
        return mDatas.get(position);
    }

    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerHolder holder = new RecyclerHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.item_function, parent, false));
        // The click is hooked once per created holder, and the base reads the position at click
        // time, so recycled tiles still report their current index.
        bindItemClick(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position) {
        FunctionBean bean = mDatas.get(position);
        ((ImageView) holder.getView(R.id.iv_icon)).setImageResource(bean.iconId);
        holder.setText(R.id.tv_name, bean.name);

        TextView tvSwitch = (TextView) holder.getView(R.id.tv_switch_state);
        tvSwitch.setVisibility(bean.is_switch ? View.VISIBLE : View.GONE);
        // The label is set even while the view is gone; is_show 1 gives the on text and any other
        // value the off text.
        tvSwitch.setText(bean.is_show == 1 ? R.string.str_function_switch_on : R.string.str_function_switch_off);

        TextView tvBadge = (TextView) holder.getView(R.id.tv_badge);
        tvBadge.setVisibility(bean.newInfoCount > 0 ? View.VISIBLE : View.GONE);
        // A count of 0 or less hides the badge, while a count of 3 shows "3".
        tvBadge.setText(String.valueOf(bean.newInfoCount));

        // A tile with isOut 1 is drawn at half opacity. The alpha is set back to 1 for other tiles
        // because a recycled view keeps the last value it was given.
        holder.itemView.setAlpha(bean.getIsOut() == 1 ? 0.5f : 1f);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}
