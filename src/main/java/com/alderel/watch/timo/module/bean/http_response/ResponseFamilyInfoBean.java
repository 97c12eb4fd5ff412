package com.alderel.watch.timo.module.bean.http_response;

import com.alderel.watch.timo.module.bean.FamilyBean;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

/** The member's family: null data when the member has none. */
public class ResponseFamilyInfoBean extends TntHttpUtils.ResponseBean {
    public FamilyBean data;

    public FamilyBean getData() {
        return data;
    }
}
