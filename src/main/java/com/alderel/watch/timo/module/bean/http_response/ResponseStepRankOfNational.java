/*
 * Response type whose data is one NationalRankInfo, the same type the friend rank answer uses;
 * getData returns it as is.
 */
package com.alderel.watch.timo.module.bean.http_response;

import com.alderel.watch.timo.module.bean.NationalRankInfo;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

/** Today's step rank among all babies. */
public class ResponseStepRankOfNational extends TntHttpUtils.ResponseBean {
    public NationalRankInfo data;

    public NationalRankInfo getData() {
        return data;
    }
}
