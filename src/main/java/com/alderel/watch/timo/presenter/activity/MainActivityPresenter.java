/*
 * Runs background work for the main screen: it refreshes the cached family info and checks for an
 * app upgrade. Family data goes into TntCacheUtil rather than to the view, while the upgrade check
 * tells the view only when a new version is found.
 */
package com.alderel.watch.timo.presenter.activity;

import android.content.Context;

import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseFamilyInfoBean;
import com.alderel.watch.timo.presenter.base.BasePresenter;
import com.alderel.watch.timo.ui.activity.MainActivity;
import com.alderel.watch.timo.utils.LogUtils;
import com.alderel.watch.timo.utils.TntCacheUtil;
import com.alderel.watch.timo.utils.TntUtil;
import com.alderel.watch.timo.utils.http.TntHttpUtils;
import com.alderel.watch.timo.utils.upgrade.UpgradeManager;

import java.util.List;

public class MainActivityPresenter extends BasePresenter<MainActivity> implements TntHttpUtils.ErrorListener{
    private static final String TAG = MainActivityPresenter.class.getSimpleName();

    public MainActivityPresenter(MainActivity baseView) {
        super(baseView);
    }

    @Override
    public void onError(Throwable e) {
        MainActivity view = getView();
        if(view!=null)view.onErrorResponse(e);
    }

    /**
     * Reads the token from storage and fetches family info. On success it saves bean.data and sets
     * the selected baby to the first one in the list, replacing any earlier choice. An empty or
     * null list leaves the selection unchanged.
     */
    public void updateCacheInfo(final Context context){
        String token = TntUtil.getToken(context);

        TntHttpUtils.familyInfo(token, new TntHttpUtils.ResponseListener<ResponseFamilyInfoBean>(ResponseFamilyInfoBean.class) {
            @Override
            protected void onResponseSuccess(ResponseFamilyInfoBean bean) {
                TntCacheUtil.get(context).saveFamilyInfo(bean.data);
                List<BabyBean> list = bean.data.getBabies();
                // default to the first baby of the family
                if(list!=null&&list.size()>0){
                    TntCacheUtil.get(context).setSelectBaby(list.get(0));
                }
            }

            // The error branch only logs and gives the view no callback.
            @Override
            protected void onError(ResponseFamilyInfoBean bean) {
                super.onError(bean);
                if(bean==null){
                    LogUtils.e("bean = null");
                }else{
                    LogUtils.e(bean.toString());
                }
            }
        },MainActivityPresenter.this);
    }

    /**
     * Of the four UpgradeListener callbacks, only findNewVersion reaches the view through
     * onCheckUpgrade. No-update, failure and download-complete events are ignored.
     */
    public void checkUpdate(Context context){
        UpgradeManager.getInstance(context).check(new UpgradeManager.UpgradeListener() {
            @Override
            public void findNewVersion() {
                if(getView()!=null){
                    getView().onCheckUpgrade();
                }
            }

            @Override
            public void neverNewsVersion() {

            }

            @Override
            public void findFailure() {

            }

            @Override
            public void downloadComplete(int filesize) {

            }
        });
    }
}
