package com.alderel.watch.timo.module.bean.http_response;

import com.alderel.watch.timo.module.bean.BabyBean;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

/** Answer to binding a watch: the family's baby of that watch, or a new one (id 0) to fill in. */
public class ResponseBindBaby extends TntHttpUtils.ResponseBean {
    public BabyBean data;

    public BabyBean getData() {
        return data;
    }
}
