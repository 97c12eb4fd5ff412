package com.alderel.watch.timo.adapter;

import android.content.Context;

import com.alderel.watch.timo.module.bean.BabyBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The babies of the family on the settings tab (portrait and name); a tap selects one.
 */
public class BabysRecyViewAdapter extends LocationBabyAdapter {

    public BabysRecyViewAdapter(Context context) {
        super(context, null);
    }

    /**
     * Keeps the caller's list, so getDatas().set(...) edits it in place.
     */
    public void setDatas(List<BabyBean> datas) {
        mBabies = datas == null ? new ArrayList<BabyBean>() : datas;
        notifyDataSetChanged();
    }

    public List<BabyBean> getDatas() {
        return mBabies;
    }
}
