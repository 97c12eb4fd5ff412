/*
 * Response wrapper; data holds the step target and is read directly, with no getter.
 */
package com.alderel.watch.timo.module.bean.http_response;

import com.alderel.watch.timo.module.getSportTagBean;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

/** The baby's daily step target. */
public class ResponGetTagSportBean extends TntHttpUtils.ResponseBean {
    public getSportTagBean data;
}
