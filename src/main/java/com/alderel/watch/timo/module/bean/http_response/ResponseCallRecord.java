/*
 * Response type that adds a data list of CallRecordBean entries to TntHttpUtils.ResponseBean.
 */
package com.alderel.watch.timo.module.bean.http_response;

import com.alderel.watch.timo.module.bean.CallRecordBean;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

import java.util.List;

/** The watch's call records. */
public class ResponseCallRecord extends TntHttpUtils.ResponseBean {
    public List<CallRecordBean> data;
}
