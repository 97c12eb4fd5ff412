package com.alderel.watch.timo.module.bean.http_response;

import com.alderel.watch.timo.utils.http.TntHttpUtils;

/** Answer to registering. */
public class ResponseRegistBean extends TntHttpUtils.ResponseBean {
}
