/*
 * Response wrapper for the firmware check; getData returns the WatchUpInfoBean unchanged, null
 * when the answer carried none.
 */
package com.alderel.watch.timo.module.bean.http_response;

import com.alderel.watch.timo.module.bean.WatchUpInfoBean;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

/** The watch's current and newest firmware. */
public class ResponGetWatchUpBean extends TntHttpUtils.ResponseBean {
    public WatchUpInfoBean data;

    public WatchUpInfoBean getData() {
        return data;
    }
}
