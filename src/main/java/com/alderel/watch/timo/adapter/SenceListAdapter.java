/*
 * Shows a list of scenes, each with its time range, its days and an on/off switch, followed by one
 * trailing add-scene row. Positions below the scene count bind a SenceBean, and the position equal
 * to that count is the add row. Taps, switch toggles and long presses are passed to listeners set
 * from outside. A selection mode, entered with setStateSeleted(true), keeps one boolean per scene
 * in mSeleteds: changeSeleted toggles entries, getSaveDatas returns the unticked scenes, and
 * deleteSeletedItem removes the ticked ones and leaves the mode.
 */
package com.alderel.watch.timo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.module.bean.SenceBean;
import com.alderel.watch.timo.ui.view.SwitchButton;
import com.alderel.watch.timo.ui.view.iconItem.IconItemView;
import com.alderel.watch.timo.utils.TntTimeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SenceListAdapter extends RecyclerView.Adapter {
    public static final int ITEM_SENCE = 0;
    public static final int ITEM_SENCE_ADD = 1;
    private Context mContext;
    /**
     * Scene data. A list given by a caller is adopted, not copied, so it stays shared with that
     * caller.
     */
    private List<SenceBean> mSenceList;
    /**
     * True while rows show selection ticks. mSeleteds is indexed by scene position and stays null
     * until this mode is first entered.
     */
    private boolean isStateSeleted = false;
    private boolean[] mSeleteds;


    //Item自定义监听器
    private IitemClickListener mViewItemClickListener;
    /**
     * Told when the user flips a row's switch.
     */
    private OnItemSwitchToggleChangeListener mOnItemSwitchToggleChangeListener;
    //Item父控件的长按事件监听
    private View.OnLongClickListener mViewItemLongClickListener;

    public SenceListAdapter(Context context, List<SenceBean> data) {
        mContext = context;
        if (data == null) {
            mSenceList = new ArrayList<>();
        } else {
            mSenceList = data;
        }
    }

    /**
     * Same effect as setOnItemClickListener; both set the same field.
     */
    public void IitemClickListener(IitemClickListener viewItemClickListener) {
        this.mViewItemClickListener = viewItemClickListener;
    }

    public void addSence(SenceBean newSence) {
        if (mSenceList != null) {
            // The new scene goes at the end of the scene list, just before the add row, so it is
            // announced at the index it now holds.
            mSenceList.add(newSence);
            // 刷新adapter
            notifyItemInserted(mSenceList.size() - 1);
        }
    }

    public void deleteAlarmAt(int position) {
        // Out-of-range positions, including the add row's position, are ignored.
        if (position >= 0 && position < mSenceList.size()) {
            mSenceList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void motifySence(int modifyPosition, SenceBean newSence) {
        // Replaces one scene and rebinds only that row; an index outside the scenes does nothing.
        if (modifyPosition >= 0 && modifyPosition < mSenceList.size()) {
            mSenceList.set(modifyPosition, newSence);
            notifyItemChanged(modifyPosition);
        }
    }

    public void setSenceList(List<SenceBean> data) {
        // Replaces or clears the data without any notify call, so the view shows the change only
        // on its next refresh.
        if (data == null) {
            mSenceList.removeAll(mSenceList);
        } else {
            mSenceList = data;
        }
    }

    public void setViewItemLongClickListener(View.OnLongClickListener longClickListener) {
        mViewItemLongClickListener = longClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view = null;
        // viewType is always one of the two values returned by getItemViewType.
        switch (viewType) {
            case ITEM_SENCE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sence, parent, false);
                viewHolder = new ViewHolder((RecyclerView) parent, view);
                break;
            case ITEM_SENCE_ADD:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sence_add_button, parent, false);
                viewHolder = new SenceAddViewHolder(view);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Only scene rows are bound here; the add row's heading is set once, in its holder's
        // constructor.
        switch (this.getItemViewType(position)) {
            case ITEM_SENCE:

                ViewHolder viewHolder = (ViewHolder) holder;

                SenceBean sence = mSenceList.get(position);

                // Start and end are both formatted as HH:mm, so a scene might read "08:00 -
                // 09:30".
                String startTimeStr = TntTimeUtils.formatMillseconds(sence.getStartTimeMillseconds(), "HH:mm");
                String endTimeStr = TntTimeUtils.formatMillseconds(sence.getEndTimeMillseconds(), "HH:mm");
                String daysDesc = TntTimeUtils.getDaysDescStr(holder.itemView.getContext(), sence.days);

                viewHolder.mTvTime.setText(startTimeStr + " - " + endTimeStr);
                viewHolder.mTvDays.setText(daysDesc);

                // The switch is set without its listener, so the toggle listener hears user taps
                // only, not binds.
                viewHolder.mSWsence.setOnCheckedChangeListener(null);
                // Only state 1 counts as on. Any other value draws the row as off: dimmed, on a
                // gray background.
                if (sence.state == 1) {
                    viewHolder.mSWsence.setChecked(true);
                    viewHolder.check();
                } else {
                    viewHolder.mSWsence.setChecked(false);
                    viewHolder.unCheck();
                }
                viewHolder.mSWsence.setOnCheckedChangeListener(viewHolder);
                viewHolder.mRoorView.setAlpha(sence.state == 1 ? 1.0f : 0.5f);

                // The tick shows only in selection mode. A scene added since selection mode began
                // is past the end of mSeleteds and shows unticked.
                viewHolder.mIvSeleted.setVisibility(isStateSeleted ? View.VISIBLE : View.GONE);
                if (isStateSeleted) {
                    viewHolder.mIvSeleted.setSelected(position < mSeleteds.length && mSeleteds[position]);
                }

                break;
        }


    }

    @Override
    public int getItemCount() {
        // One extra row for the add button, so an empty scene list still shows one row.
        return mSenceList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 scenes, positions 0 to 2 are scenes and position 3 is the add button.
        return position >= mSenceList.size() ? ITEM_SENCE_ADD : ITEM_SENCE;
    }

    public List<SenceBean> getDatas() {
        return mSenceList;
    }

    public List<SenceBean> getSaveDatas() {
        // Needs selection mode to have been entered, and mSeleteds to be at least as long as the
        // scene list, because every index below the scene count is read.
        List<SenceBean> mSaveList = new ArrayList<>();
        for (int i = 0; i < mSenceList.size(); i++) {
            if (!mSeleteds[i]) {
                mSaveList.add(mSenceList.get(i));
            }
        }
        return mSaveList;
    }

    /**
     * Same bounds check and removal as deleteAlarmAt.
     */
    public void deleteSenceAt(int position) {
        if (position >= 0 && position < mSenceList.size()) {
            mSenceList.remove(position);
            notifyItemRemoved(position);
        }
    }


    //-------------[Section:Item及开关监听 开始]-----------------------------------------
    public void setOnItemClickListener(IitemClickListener listener) {
        this.mViewItemClickListener = listener;
    }

    public void setOnItemSwitchToggleChangeListener(OnItemSwitchToggleChangeListener onItemSwitchToggleChangeListener) {
        this.mOnItemSwitchToggleChangeListener = onItemSwitchToggleChangeListener;
    }

    /**
     * 自定义点击回调接口
     */
    public interface IitemClickListener {
        /**
         * @param view         被点击的列表，添加按钮时为Null
         * @param id           item类型（场景或添加按钮）
         * @param viewPosition item在adapter中的位置
         */
        void onItemClick(View view, int id, int viewPosition
        );
    }

    /**
     * Receives the RecyclerView, the row's current position and the new switch state.
     */
    public interface OnItemSwitchToggleChangeListener {
        void onToggleStateChange(RecyclerView parent, int viewPosition, boolean isCheck);
    }

    /**
     * Scene row holder. It serves as both the row's click listener and its switch's listener.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, SwitchButton.OnCheckedChangeListener {

        private RecyclerView mParent;
        View mRoorView;
        @BindView(R.id.tv_time)
        TextView mTvTime;
        @BindView(R.id.tv_days)
        TextView mTvDays;
        @BindView(R.id.switch_sence)
        SwitchButton mSWsence;
        @BindView(R.id.btnSeleted)
        ImageView mIvSeleted;

        ViewHolder(RecyclerView parent, View view) {
            super(view);
            mParent = parent;
            mRoorView = view;
            ButterKnife.bind(this, view);
            view.setOnClickListener(this);

            // The long-click listener is read when the holder is created.
            // setViewItemLongClickListener must therefore be called before rows are first laid
            // out, and holders made earlier keep the old value.
            view.setOnLongClickListener(mViewItemLongClickListener);
            mSWsence.setOnCheckedChangeListener(this);
        }


        @Override
        public void onClick(View v) {
            if (mViewItemClickListener != null) {
                // Scene clicks pass the RecyclerView as the view, while the add row passes null.
                mViewItemClickListener.onItemClick(mParent, ITEM_SENCE, getAdapterPosition());
            }
        }

        @Override
        public void onCheckedChanged(SwitchButton view, boolean isChecked) {
            // The row's look is updated to match the switch first, and then the listener is told.
            if (isChecked) {
                check();
            } else {
                unCheck();
            }
            if (mOnItemSwitchToggleChangeListener != null) {
                mOnItemSwitchToggleChangeListener.onToggleStateChange(mParent, getAdapterPosition(), isChecked);
            }
        }

        /**
         * On look: full opacity on white. unCheck below gives the off look: half opacity on gray.
         */
        public void check() {
            mRoorView.setAlpha(1.0f);
            mRoorView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }

        public void unCheck() {
            mRoorView.setAlpha(0.5f);
            mRoorView.setBackgroundColor(mContext.getResources().getColor(R.color.gray_bg));
        }
    }

    /**
     * 列表的最后一个item（添加按钮）
     */
    class SenceAddViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private IconItemView iconView;

        public SenceAddViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            iconView = (IconItemView) itemView.findViewById(R.id.alarm_add_clock);
            iconView.setHeadingText(itemView.getContext().getString(R.string.str_scene_btn_add_scene));
        }

        @Override
        public void onClick(View v) {
            if (mViewItemClickListener != null) {
                // The add row's position equals the scene count, so listeners can tell it from
                // scene rows by its id as well as by its position.
                mViewItemClickListener.onItemClick(null, ITEM_SENCE_ADD, getAdapterPosition());
            }
        }
    }
    //-------------[Section:Item及开关监听 结束]-----------------------------------------

    public int getMaxSeleted() {
        // Counts scenes only, not the add row.
        return mSenceList.size();
    }

    public boolean[] getSeleted() {
        // Returns the array itself, so a caller's changes to it affect this adapter. It is null
        // before selection mode is first entered.
        return mSeleteds;
    }

    /**
     * 是否处于已选状态
     *
     * @param state
     */
    public void setStateSeleted(boolean state) {
        isStateSeleted = state;
        // Entering the mode starts a new all-false array sized to the current scenes; leaving it
        // keeps the old array.
        if (isStateSeleted) {
            int seletedSize = getMaxSeleted();
            mSeleteds = new boolean[seletedSize];
        }
        // Every row is rebound, so all ticks appear or vanish together.
        notifyDataSetChanged();
    }

    public void deleteSeletedItem() {
        if (mSeleteds != null) {
            // Walking from the end keeps lower indices valid as items are removed. With ticks
            // [false, true, true], index 2 and then index 1 are removed, and only scene 0 stays.
            for (int i = mSenceList.size() - 1; i >= 0; i--) {
                if (i < mSeleteds.length && mSeleteds[i]) {
                    mSenceList.remove(i);
                }
            }
        }
        // Leaving selection mode also refreshes the whole list, and that refresh shows the
        // removals.
        setStateSeleted(false);
    }

    public void changeSeleted(int position) {
        // Selection mode must have been entered first, since mSeleteds is null until then. A
        // scene added since then grows the array.
        if (position >= mSeleteds.length) {
            // The copy pads new slots with false. If the mode was entered with 2 scenes and one
            // was added since, changeSeleted(2) grows the array to 3 and ticks the new scene.
            mSeleteds = Arrays.copyOf(mSeleteds, mSenceList.size());
        }
        mSeleteds[position] = !mSeleteds[position];
        notifyDataSetChanged();
    }

    public boolean isStateSeleted() {
        return isStateSeleted;
    }
}
