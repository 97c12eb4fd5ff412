/*
 * Response type that adds one MemberInfoBean as data to TntHttpUtils.ResponseBean.
 */
package com.alderel.watch.timo.module.bean.http_response;

import com.alderel.watch.timo.module.bean.MemberInfoBean;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

/** The logged-in member's info. */
public class ResponseGetMemberInfoBean extends TntHttpUtils.ResponseBean {
    public MemberInfoBean data;
}
