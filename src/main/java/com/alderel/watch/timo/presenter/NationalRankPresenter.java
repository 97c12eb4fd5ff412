/*
 * Presenter that loads the national step ranking for one baby and hands the reply to
 * NationalRankFragment.
 */
package com.alderel.watch.timo.presenter;

import com.alderel.watch.timo.module.bean.http_response.ResponseStepRankOfNational;
import com.alderel.watch.timo.presenter.base.BasePresenter;
import com.alderel.watch.timo.ui.fragment.NationalRankFragment;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

public class NationalRankPresenter extends BasePresenter<NationalRankFragment>{

    public NationalRankPresenter(NationalRankFragment baseView) {
        super(baseView);
    }

    /**
     * Success and error replies both go to onGetNationalRank, so the view must tell them apart
     * from the bean. A null error listener is passed, so no transport failure reaches the view
     * from here.
     */
    public void getNationalRank(String token, long babyId){
        TntHttpUtils.getStepRank(token, String.valueOf(babyId), new TntHttpUtils.ResponseListener<ResponseStepRankOfNational>(ResponseStepRankOfNational.class) {
            @Override
            protected void onResponseSuccess(ResponseStepRankOfNational bean) {
                if(getView() != null){
                    getView().onGetNationalRank(bean);
                }
            }

            @Override
            protected void onError(ResponseStepRankOfNational bean) {
                // The base handling runs first, then the bean is still forwarded.
                super.onError(bean);
                if(getView() != null){
                    getView().onGetNationalRank(bean);
                }
            }
        }, null);
    }

}
