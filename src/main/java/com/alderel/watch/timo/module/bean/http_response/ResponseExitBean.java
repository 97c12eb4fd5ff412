package com.alderel.watch.timo.module.bean.http_response;

import com.alderel.watch.timo.utils.http.TntHttpUtils;

/** Answer to logging out. */
public class ResponseExitBean extends TntHttpUtils.ResponseBean {
}
