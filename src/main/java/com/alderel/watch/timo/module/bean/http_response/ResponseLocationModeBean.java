/*
 * Response type that adds one LocationModeBean as data to TntHttpUtils.ResponseBean.
 */
package com.alderel.watch.timo.module.bean.http_response;

import com.alderel.watch.timo.module.bean.LocationModeBean;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

/** The watch's location mode. */
public class ResponseLocationModeBean extends TntHttpUtils.ResponseBean {
    public LocationModeBean data;
}
