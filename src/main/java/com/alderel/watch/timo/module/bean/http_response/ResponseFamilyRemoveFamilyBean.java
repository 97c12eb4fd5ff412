package com.alderel.watch.timo.module.bean.http_response;

import com.alderel.watch.timo.utils.http.TntHttpUtils;

/** Answer to removing a member from the family. */
public class ResponseFamilyRemoveFamilyBean extends TntHttpUtils.ResponseBean {
}
