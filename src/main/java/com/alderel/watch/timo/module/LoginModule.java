package com.alderel.watch.timo.module;

import com.alderel.watch.timo.module.bean.http_response.ResponseLoginBean;
import com.alderel.watch.timo.utils.TntUtil;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

/**
 * Logs in with phone and password. On success the token is saved where TntUtil.getToken reads it,
 * before the caller's listener hears of it.
 */
public class LoginModule {

    public void Login(String phone, String psw, final TntHttpUtils.ResponseListener<ResponseLoginBean> listener,
                      TntHttpUtils.ErrorListener errorListener) {
        TntHttpUtils.login(phone, psw, new TntHttpUtils.ResponseListener<ResponseLoginBean>(ResponseLoginBean.class) {
            @Override
            protected void onResponseSuccess(ResponseLoginBean bean) {
                TntUtil.saveToken(TntHttpUtils.getContext(), bean.data.token);
                listener.onResponse(bean);
            }

            @Override
            protected void onError(ResponseLoginBean bean) {
                listener.onResponse(bean);
            }
        }, errorListener);
    }
}
