/*
 * Response type that adds a data list of BabyElectronicBarBean entries to
 * TntHttpUtils.ResponseBean.
 */
package com.alderel.watch.timo.module.bean.http_response;

import com.alderel.watch.timo.module.bean.BabyElectronicBarBean;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

import java.util.List;

/** The baby's geofences. */
public class ResponseBabyElectronicBarBean extends TntHttpUtils.ResponseBean {
    public List<BabyElectronicBarBean> data;
}
