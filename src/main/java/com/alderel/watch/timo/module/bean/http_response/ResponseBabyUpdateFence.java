package com.alderel.watch.timo.module.bean.http_response;

import com.alderel.watch.timo.utils.http.TntHttpUtils;

/** Answer to updating a geofence. */
public class ResponseBabyUpdateFence extends TntHttpUtils.ResponseBean {
}
