package com.alderel.watch.timo.module.bean.http_response;

import com.alderel.watch.timo.utils.http.TntHttpUtils;

/** Answer to unbinding a baby's watch. */
public class ResponseBabyUnbind extends TntHttpUtils.ResponseBean {
}
