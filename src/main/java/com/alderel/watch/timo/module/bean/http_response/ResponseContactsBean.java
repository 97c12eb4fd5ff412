/*
 * Response type that adds a data list of ContactBean entries to TntHttpUtils.ResponseBean.
 */
package com.alderel.watch.timo.module.bean.http_response;

import com.alderel.watch.timo.module.bean.ContactBean;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

import java.util.List;

/** The watch's contacts. */
public class ResponseContactsBean extends TntHttpUtils.ResponseBean {
    public List<ContactBean> data;
}
