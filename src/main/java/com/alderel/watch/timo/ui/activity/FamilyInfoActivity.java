/*
 * Shows the family's babies and members in two grids of two columns each. It first fills them from
 * the cached FamilyBean, then fills them again from the server's answer, which also replaces the
 * cache. No presenter is bound; the request is made straight from onInitWidget, with a null
 * ErrorListener.
 */
package com.alderel.watch.timo.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alderel.watch.timo.R;
import com.alderel.watch.timo.adapter.FamilyBabyAdapter;
import com.alderel.watch.timo.adapter.FamilySpvAdapter;
import com.alderel.watch.timo.module.bean.FamilyBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseFamilyInfoBean;
import com.alderel.watch.timo.presenter.base.BasePresenter;
import com.alderel.watch.timo.ui.activity.base.BaseActivity;
import com.alderel.watch.timo.utils.TntCacheUtil;
import com.alderel.watch.timo.utils.TntUtil;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

/**
 * 我的家庭: the babies and the members of the family, from the cached family info, then from the
 * server's answer, which is cached too.
 */
public class FamilyInfoActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_family_info;
    }

    @Override
    public BasePresenter bindPresenter() {
        return null;
    }

    @Override
    protected void onInitWidget(Bundle savedInstanceState) {
        super.onInitWidget(savedInstanceState);
        setMyTitle(getString(R.string.main_family_title));
        // The cache may hold nothing yet. In that case showFamily hands both adapters null lists.
        showFamily(TntCacheUtil.get(mContext).getFamilyInfo());
        TntHttpUtils.familyInfo(TntUtil.getToken(mContext), new TntHttpUtils.ResponseListener<ResponseFamilyInfoBean>(ResponseFamilyInfoBean.class) {
            @Override
            protected void onResponseSuccess(ResponseFamilyInfoBean bean) {
                // The cache is written before the destroyed check, so a reply that arrives after
                // the screen has closed still updates what the next visit shows first.
                TntCacheUtil.get(mContext).saveFamilyInfo(bean.getData());
                // Keeps the callback from touching the views of an activity that is already
                // destroyed.
                if (!isDestroyed()) {
                    showFamily(bean.getData());
                }
            }
        }, null);
    }

    /**
     * Called up to twice. Each call sets a new layout manager and new adapters instead of updating
     * the old ones.
     */
    private void showFamily(FamilyBean family) {
        RecyclerView rvBabys = (RecyclerView) findViewById(R.id.rv_babys);
        rvBabys.setLayoutManager(new GridLayoutManager(mContext, 2));
        rvBabys.setAdapter(new FamilyBabyAdapter(R.layout.item_family_baby, family == null ? null : family.getBabies()));
        RecyclerView rvSpv = (RecyclerView) findViewById(R.id.rv_spv);
        rvSpv.setLayoutManager(new GridLayoutManager(mContext, 2));
        rvSpv.setAdapter(new FamilySpvAdapter(R.layout.item_family_spv, family == null ? null : family.getMembers()));
    }
}
