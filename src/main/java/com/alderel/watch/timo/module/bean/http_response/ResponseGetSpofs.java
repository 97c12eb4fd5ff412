/*
 * Response type that adds a data list of SpofsBean entries to TntHttpUtils.ResponseBean.
 */
package com.alderel.watch.timo.module.bean.http_response;

import com.alderel.watch.timo.module.bean.SpofsBean;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

import java.util.List;

/** The watch's scheduled power on/off. */
public class ResponseGetSpofs extends TntHttpUtils.ResponseBean {
    public List<SpofsBean> data;
}
