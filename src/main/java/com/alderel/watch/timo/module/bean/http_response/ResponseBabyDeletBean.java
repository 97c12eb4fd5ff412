package com.alderel.watch.timo.module.bean.http_response;

import com.alderel.watch.timo.utils.http.TntHttpUtils;

/** Answer to deleting a baby. */
public class ResponseBabyDeletBean extends TntHttpUtils.ResponseBean {
}
