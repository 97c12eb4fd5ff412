package com.alderel.watch.timo.module.bean.http_response;

import com.alderel.watch.timo.utils.http.TntHttpUtils;

/** Answer to joining a family by its code. */
public class ResponseFamilyJoinFamily extends TntHttpUtils.ResponseBean {
}
