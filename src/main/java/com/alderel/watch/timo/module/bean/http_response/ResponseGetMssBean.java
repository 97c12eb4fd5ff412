/*
 * Response type whose data is a list of MsmBean, readable through the public field or getData.
 */
package com.alderel.watch.timo.module.bean.http_response;

import com.alderel.watch.timo.module.bean.MsmBean;
import com.alderel.watch.timo.utils.http.TntHttpUtils;

import java.util.List;

/** The SMS the watch received. */
public class ResponseGetMssBean extends TntHttpUtils.ResponseBean {
    public List<MsmBean> data;

    /**
     * Returns the field itself; null if data was never set.
     */
    public List<MsmBean> getData() {
        return data;
    }
}
