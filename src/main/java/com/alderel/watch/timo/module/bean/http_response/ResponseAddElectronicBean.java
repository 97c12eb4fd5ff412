package com.alderel.watch.timo.module.bean.http_response;

import com.alderel.watch.timo.utils.http.TntHttpUtils;

/** Answer to adding a geofence. */
public class ResponseAddElectronicBean extends TntHttpUtils.ResponseBean {
}
