/*
 * Response type that adds one BabyBean as data to TntHttpUtils.ResponseBean.
 */
package com.alderel.watch.timo.module.bean.http_response;

import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

/** One baby's info. */
public class ResponseBabyInfoBean extends TntHttpUtils.ResponseBean {
    public BabyBean data;
}
