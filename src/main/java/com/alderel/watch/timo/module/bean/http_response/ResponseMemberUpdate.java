package com.alderel.watch.timo.module.bean.http_response;

import com.alderel.watch.timo.utils.http.TntHttpUtils;

/** Answer to updating the member. */
public class ResponseMemberUpdate extends TntHttpUtils.ResponseBean {
}
