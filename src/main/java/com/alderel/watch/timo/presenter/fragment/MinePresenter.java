package com.alderel.watch.timo.presenter.fragment;

import com.alderel.watch.timo.module.bean.http_response.ResponseGetMemberInfoBean;
import com.alderel.watch.timo.presenter.base.BasePresenter;
import com.alderel.watch.timo.ui.fragment.MineFragment;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

/**
 * Presenter of the "mine" tab: loads the logged-in member's info.
 */
public class MinePresenter extends BasePresenter<MineFragment> implements TntHttpUtils.ErrorListener {

    public MinePresenter(MineFragment view) {
        super(view);
    }

    /**
     * Success goes to onGetMemberInfoSuccess, a server error code to onGetMemberInfofails (an
     * unreadable answer is only logged), a transport failure to onErrorResponse.
     */
    public void getMemberInfo(String token) {
        TntHttpUtils.getMemberInfo(token, new TntHttpUtils.ResponseListener<ResponseGetMemberInfoBean>(ResponseGetMemberInfoBean.class) {
            @Override
            protected void onResponseSuccess(ResponseGetMemberInfoBean bean) {
                if (getView() != null) {
                    getView().onGetMemberInfoSuccess(bean);
                }
            }

            @Override
            protected void onError(ResponseGetMemberInfoBean bean) {
                super.onError(bean);
                if (bean != null && getView() != null) {
                    getView().onGetMemberInfofails(bean);
                }
            }
        }, this);
    }

    @Override
    public void onError(Throwable e) {
        if (getView() != null) {
            getView().onErrorResponse(e);
        }
    }
}
