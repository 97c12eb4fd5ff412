package com.alderel.watch.timo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * The main screen's pages, one fragment per bottom-bar tab.
 */
public class MainActivityPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> mDatas = new ArrayList<>();

    public MainActivityPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * The pager is attached before the pages are given, so the change is announced here.
     */
    public void setDatas(ArrayList<Fragment> datas) {
        mDatas = datas == null ? new ArrayList<Fragment>() : datas;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }
}
