/*
 * Fills each guest row with the guest's name and nickname; unlike the baby and member adapters it
 * loads no portrait.
 */
package com.alderel.watch.timo.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alderel.watch.timo.R;
import com.alderel.watch.timo.module.bean.GuestBean;

import java.util.List;

public class FamilyGuestAdapter extends BaseQuickAdapter<GuestBean> {

    public FamilyGuestAdapter(int layoutResId, List<GuestBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, GuestBean guestBean) {
        baseViewHolder.setText(R.id.et_name, guestBean.name)
                .setText(R.id.tv_nick_name, guestBean.nickName);
    }
}
