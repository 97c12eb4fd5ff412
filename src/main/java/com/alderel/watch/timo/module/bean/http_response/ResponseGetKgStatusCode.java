package com.alderel.watch.timo.module.bean.http_response;

import com.alderel.watch.timo.module.bean.BabyKgStatusBean;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

/** The on/off state of the baby's switchable functions. */
public class ResponseGetKgStatusCode extends TntHttpUtils.ResponseBean {
    public BabyKgStatusBean data;

    public BabyKgStatusBean getData() {
        return data;
    }
}
