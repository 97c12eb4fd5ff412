package com.alderel.watch.timo.module.bean.http_response;

import com.alderel.watch.timo.utils.http.TntHttpUtils;

/** Answer to adding a contact. */
public class ResponseContactAddBean extends TntHttpUtils.ResponseBean {
}
