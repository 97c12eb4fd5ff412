/*
 * Presenter for a baby's message screen: it reads and saves the baby's message-receive setting and
 * fetches its messages. Each method reads the stored token from the view's context and turns the
 * numeric baby id into its decimal string (42 becomes "42"). Each one passes this presenter as the
 * error listener. Results reach the view only when getView() is non-null.
 */
package com.alderel.watch.timo.presenter;

import android.content.Context;

import com.alderel.watch.timo.module.bean.http_response.ResponseAutoAnswerSettingBean;
import com.alderel.watch.timo.module.bean.http_response.ResponseGetMssBean;
import com.alderel.watch.timo.presenter.base.BasePresenter;
import com.alderel.watch.timo.ui.fragment.MsmFragment;
import com.alderel.watch.timo.utils.TntUtil;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

/**
 * Every request here overrides only the success path. Transport failures go to onError, which
 * hands them to the view's onErrorResponse.
 */
public class MsmFragmentPresenter extends BasePresenter<MsmFragment> implements  TntHttpUtils.ErrorListener{
    /**
     * Taken from the view at construction and used only to read the token.
     */
    private Context mContext;
    public MsmFragmentPresenter(MsmFragment baseView) {
        super(baseView);
        mContext = baseView.getContext();
    }

    public void getSmsRcceviceSetting(long id) {
        final String token = TntUtil.getToken(mContext);
        String babyId = id + "";
        TntHttpUtils.getRceviceMsmSetting(token, babyId, new TntHttpUtils.ResponseListener<ResponseAutoAnswerSettingBean>(ResponseAutoAnswerSettingBean.class) {

            @Override
            protected void onResponseSuccess(ResponseAutoAnswerSettingBean bean) {
                if (getView() != null) {
                    getView().getReceiveSettingSuccess(bean);
                }
            }


        },this);
    }




    /**
     * enable is sent as given, with no check of its value; the reply is parsed as the generic
     * TntHttpUtils.ResponseBean.
     */
    public void saveSmsReceiveSetting(long id, String enable) {
        final String token = TntUtil.getToken(mContext);
        String babyId = id + "";
        TntHttpUtils.setRceviceMsm(token, babyId, enable,
                new TntHttpUtils.ResponseListener<TntHttpUtils.ResponseBean>(TntHttpUtils.ResponseBean.class) {

                    @Override
                    protected void onResponseSuccess(TntHttpUtils.ResponseBean bean) {
                        if (getView() != null) {
                            getView().setReviceSettingSuccess(bean);
                        }
                    }


                }, this);


    }

    public void getMsm(long id){
        final String token = TntUtil.getToken(mContext);
        String babyId = id + "";
        TntHttpUtils.getMsm(token, babyId, new TntHttpUtils.ResponseListener<ResponseGetMssBean>(ResponseGetMssBean.class) {

            @Override
            protected void onResponseSuccess(ResponseGetMssBean bean) {
                if (getView() != null) {
                    getView().setMsmSuccess(bean);
                }
            }


        }, this);
    }



    /**
     * Receives transport failures from all three requests.
     */
    @Override
    public void onError(Throwable e) {
        if (getView() != null) {
            getView().onErrorResponse(e);
        }
    }
}
