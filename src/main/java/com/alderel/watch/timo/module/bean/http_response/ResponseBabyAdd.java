package com.alderel.watch.timo.module.bean.http_response;

import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

/** Answer to creating a baby: the new baby. */
public class ResponseBabyAdd extends TntHttpUtils.ResponseBean {
    public BabyBean data;
}
