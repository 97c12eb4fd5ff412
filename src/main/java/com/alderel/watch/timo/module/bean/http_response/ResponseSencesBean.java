/*
 * Response type that adds a data list of SenceBean entries to TntHttpUtils.ResponseBean.
 */
package com.alderel.watch.timo.module.bean.http_response;

import com.alderel.watch.timo.module.bean.SenceBean;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

import java.util.List;

/** The baby's scenes. */
public class ResponseSencesBean extends TntHttpUtils.ResponseBean {
    public List<SenceBean> data;
}
