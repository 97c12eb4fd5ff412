/*
 * Response type whose data is a list of BabyBean, the same type used for a single baby's info.
 */
package com.alderel.watch.timo.module.bean.http_response;

import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

import java.util.List;

/** The baby's friends. */
public class ResponseFriendBean extends TntHttpUtils.ResponseBean {
    public List<BabyBean> data;
}
