package com.alderel.watch.timo.module.bean.http_response;

import com.alderel.watch.timo.utils.http.TntHttpUtils;

/** Answer to updating a baby. */
public class ResponseBabyUpdateBean extends TntHttpUtils.ResponseBean {
}
