/*
 * Response type that adds a data list of AlarmBean to TntHttpUtils.ResponseBean.
 */
package com.alderel.watch.timo.module.bean.http_response;

import com.alderel.watch.timo.module.bean.AlarmBean;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

import java.util.List;

/** The watch's alarms. */
public class ResponseAlarmsBean extends TntHttpUtils.ResponseBean {
    public List<AlarmBean> data;
}
