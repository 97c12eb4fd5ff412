/*
 * Shows ContactBean rows in a ListView through BaseListViewAdapter. The base inflates item_contact
 * for a new row, builds a ViewHolder once for it and keeps it in the row's tag, and bindData
 * writes the nickname and phone of the contact at that position into the holder.
 */
package com.alderel.watch.timo.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.adapter.base.BaseListViewAdapter;
import com.alderel.watch.timo.module.bean.ContactBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The watch's contacts: nickname and phone per row.
 */
public class ContactsAdapter extends BaseListViewAdapter<ContactBean, ContactsAdapter.ViewHolder> {

    public ContactsAdapter(Context context) {
        // Passing null makes the base start with an empty list, so getCount is 0 until setDatas is
        // called.
        super(context, null);
    }

    public void setDatas(List<ContactBean> datas) {
        // The given list is kept, not copied, so later changes the caller makes show at the next
        // refresh; null becomes an empty list.
        mDatas = datas == null ? new ArrayList<ContactBean>() : datas;
        notifyDataSetChanged();
    }

    public List<ContactBean> getDatas() {
        return mDatas;
    }

    @Override
    protected int getItemLayoutId(int position) {
        return R.layout.item_contact;
    }

    @Override
    protected ViewHolder createViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    protected void bindData(ViewHolder holder, int position) {
        ContactBean bean = mDatas.get(position);
        holder.mTvName.setText(bean.nickName);
        holder.mTvPhone.setText(bean.phone);
    }

    static class ViewHolder extends ViewHodler {
        TextView mTvName;
        TextView mTvPhone;

        ViewHolder(View view) {
            super(view);
            mTvName = (TextView) view.findViewById(R.id.tv_name);
            mTvPhone = (TextView) view.findViewById(R.id.tv_phone);
        }
    }
}
