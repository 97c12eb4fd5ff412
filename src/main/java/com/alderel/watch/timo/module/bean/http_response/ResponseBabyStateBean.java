package com.alderel.watch.timo.module.bean.http_response;

import com.alderel.watch.timo.module.bean.BabyStateBean;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

import java.util.List;

/** The babies' states: online, power, last location. */
public class ResponseBabyStateBean extends TntHttpUtils.ResponseBean {
    public List<BabyStateBean> data;
}
