/*
 * List adapter for scene schedules: each row shows the start and end time as HH:mm, the mode
 * label, a day summary from TntTimeUtils and an on/off switch. A row is fully opaque when its
 * state is 1 and half transparent otherwise. Flipping the switch writes the new state back into
 * the bean in mDatas and changes the row's alpha; nothing here saves or reports that change
 * further.
 */
package com.alderel.watch.timo.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.leaking.slideswitch.SlideSwitch;
import com.alderel.watch.timo.R;
import com.alderel.watch.timo.adapter.base.BaseListViewAdapter;
import com.alderel.watch.timo.module.bean.SenceBean;
import com.alderel.watch.timo.utils.TntTimeUtils;

/**
 * 场景adapter
 */

public class SenceModelAdapter extends
        BaseListViewAdapter<SenceBean, SenceModelAdapter.ViewHolder> {

    public SenceModelAdapter(Context context) {
        super(context, null);
    }

    @Override
    protected int getItemLayoutId(int position) {
        return R.layout.item_sence;
    }

    @Override
    protected SenceModelAdapter.ViewHolder createViewHolder(View convertView) {
        return new SenceModelAdapter.ViewHolder(convertView);
    }

    @Override
    protected void bindData(final SenceModelAdapter.ViewHolder holder, final int position) {
        final SenceBean bean = mDatas.get(position);
        String startTimeStr = TntTimeUtils.formatMillseconds(bean.getStartTimeMillseconds(), "HH:mm");
        String endTimeStr = TntTimeUtils.formatMillseconds(bean.getEndTimeMillseconds(), "HH:mm");
        String senceStr;
        // mode 1 is silent, anything else is do-not-disturb
        if (bean.mode == 1) {
            senceStr = "静音";
        } else {
            senceStr = "免打扰";
        }
        String daysDesc = TntTimeUtils.getDaysDescStr(bean.days);
        // For example, a scene from 08:00 to 12:30 reads "08:00 - 12:30".
        holder.mTvTime.setText(startTimeStr + " - " + endTimeStr);
        holder.mTvSence.setText(senceStr);
        holder.mTvDays.setText(daysDesc);
        // state 1 means enabled; any other value shows the switch off and the row at 0.5 alpha.
        holder.mSsToggle.setState(bean.state == 1);
        holder.mRoorView.setAlpha(bean.state == 1 ? 1f : 0.5f);
        // A new listener is set on every bind, replacing the one left from the holder's previous
        // position, so a recycled switch writes to the bean now shown.
        holder.mSsToggle.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                holder.mRoorView.setAlpha(1f);
                // Only the in-memory bean changes; no notify or save follows.
                mDatas.get(position).state = 1;
            }

            @Override
            public void close() {
                holder.mRoorView.setAlpha(0.5f);
                mDatas.get(position).state = 0;
            }
        });

    }

    public static class ViewHolder extends ViewHodler {

        @BindView(R.id.tv_time)
        TextView mTvTime;
        @BindView(R.id.tv_sence)
        TextView mTvSence;
        @BindView(R.id.tv_days)
        TextView mTvDays;
        @BindView(R.id.ss_toggle)
        SlideSwitch mSsToggle;

        View mRoorView;

        ViewHolder(View view) {
            super(view);
            mRoorView = view;
            // Fills the four @BindView fields through the generated
            // SenceModelAdapter$ViewHolder_ViewBinding.
            ButterKnife.bind(this, view);
        }
    }

}
