/*
 * Binds function items, each with an id, icon, name and enabled flag, to item_func rows.
 * toggleFunc changes the flag in the shared list and refreshes only the rows that changed. Binding
 * then dims a disabled row to 40% alpha and disables its icon. The row click listener set in
 * onCreateViewHolder passes taps on enabled items to the listener, along with the whole list.
 */
package com.alderel.watch.timo;

import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alderel.watch.timo.adapter.base.RecyclerHolder;

import java.util.List;

/**
 * The chat's function panel (album, camera, call): icon and name per item; a disabled item is
 * greyed and takes no clicks.
 */
public class FuncItemAdapter extends RecyclerView.Adapter<RecyclerHolder> {

    /**
     * The caller's list is kept by reference, so the caller and this adapter work on the same
     * FuncEnty objects.
     */
    private List<FuncEnty> mDatas;
    private ItemClickLIstener mItemClickLIstener;

    public FuncItemAdapter(List<FuncEnty> datas) {
        mDatas = datas;
    }

    public void setItemClickLIstener(ItemClickLIstener listener) {
        mItemClickLIstener = listener;
    }

    /**
     * Enables or disables the item with this id.
     */
    public void toggleFunc(int id, boolean enabled) {
        // Walks every item, so all entries that share the id change. An item already in the wanted
        // state is left alone and not redrawn.
        for (int i = 0; i < mDatas.size(); i++) {
            FuncEnty enty = mDatas.get(i);
            if (enty.mId == id && enty.mEnabled != enabled) {
                enty.mEnabled = enabled;
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RecyclerHolder holder = new RecyclerHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_func, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because a holder is reused for other rows.
                // NO_POSITION means the row no longer matches adapter data, and that tap is
                // ignored.
                int position = holder.getAdapterPosition();
                if (mItemClickLIstener != null && position != RecyclerView.NO_POSITION && mDatas.get(position).mEnabled) {
                    mItemClickLIstener.onItemClick(v, position, mDatas);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position) {
        FuncEnty enty = mDatas.get(position);
        ImageView ivIcon = (ImageView) holder.getView(R.id.iv_icon);
        ivIcon.setImageResource(enty.mIcon);
        ivIcon.setEnabled(enty.mEnabled);
        holder.setText(R.id.tv_name, enty.mName);
        // Enabled rows are fully opaque. Disabled rows are drawn at 0.4 alpha.
        holder.itemView.setAlpha(enty.mEnabled ? 1f : 0.4f);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public static class FuncEnty {
        private int mId;
        private int mIcon;
        private String mName;
        /**
         * New items start enabled.
         */
        private boolean mEnabled = true;

        public FuncEnty(int id, @DrawableRes int icon, String name) {
            mId = id;
            mIcon = icon;
            mName = name;
        }

        public int getId() {
            return mId;
        }
    }

    public interface ItemClickLIstener {
        void onItemClick(View view, int position, List<FuncEnty> datas);
    }
}
