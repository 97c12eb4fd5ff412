/*
 * Sends a request to join a family with a join code and nickname, and reports the result to a
 * JoinFamilyFragment. On success it first clears the stored chat data through TntWatchDao, then
 * tells the fragment. Server error responses and thrown failures go to separate fragment
 * callbacks.
 */
package com.alderel.watch.timo.presenter.fragment;

import android.content.Context;

import com.alderel.watch.timo.db.TntWatchDao;
import com.alderel.watch.timo.module.bean.http_response.ResponseFamilyJoinFamily;
import com.alderel.watch.timo.presenter.base.BasePresenter;
import com.alderel.watch.timo.ui.fragment.JoinFamilyFragment;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

public class JoinFamilyPresenter extends BasePresenter<JoinFamilyFragment> implements TntHttpUtils.ErrorListener {
    public JoinFamilyPresenter(JoinFamilyFragment baseView) {
        super(baseView);
    }

    public void joinFamily(final Context context, String token, String joinCode, String nickName) {

        TntHttpUtils.familyJoinFamily(
                token,
                joinCode, nickName,
                new TntHttpUtils.ResponseListener<ResponseFamilyJoinFamily>(ResponseFamilyJoinFamily.class) {
                    @Override
                    protected void onResponseSuccess(ResponseFamilyJoinFamily data) {
                        // The chat data is cleared even when the fragment is gone, so it happens
                        // on every successful join.
                        TntWatchDao.get(context).clearChatInfo();
                        JoinFamilyFragment view = getView();
                        if (view != null) {
                            view.onJoinFamilySuccess();
                        }
                    }

                    @Override
                    protected void onError(ResponseFamilyJoinFamily bean) {

                        super.onError(bean);
                        // Unlike the success path, an error with a null bean is not reported to
                        // the fragment at all.
                        if (bean != null) {
                            if (getView() != null) {
                                getView().onJoinFamilyFail(bean);
                            }
                        }
                    }
                },
                this);


    }


    /**
     * Thrown request failures arrive here because the presenter is registered as the error
     * listener.
     */
    @Override
    public void onError(Throwable tr) {
        JoinFamilyFragment view = getView();
        if (view != null) {
            view.onErrorResponse(tr);
        }
    }
}
