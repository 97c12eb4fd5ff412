package com.alderel.watch.timo.module.bean.http_response;

import com.alderel.watch.timo.module.bean.LoginResultBean;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

/** Answer to logging in: the token. */
public class ResponseLoginBean extends TntHttpUtils.ResponseBean {
    public LoginResultBean data;
}
