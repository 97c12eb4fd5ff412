package com.alderel.watch.timo.module.bean.http_response;

import com.alderel.watch.timo.module.bean.AutoAnswerSettingBean;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

/** An on/off setting of the watch (auto answer, SMS forwarding). */
public class ResponseAutoAnswerSettingBean extends TntHttpUtils.ResponseBean {
    public AutoAnswerSettingBean data;
}
