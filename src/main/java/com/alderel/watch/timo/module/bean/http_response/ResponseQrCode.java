/*
 * Response type whose data holds one flag, legalQrCode, read through getData().isLegalQrCode().
 */
package com.alderel.watch.timo.module.bean.http_response;

import com.alderel.watch.timo.utils.http.TntHttpUtils;

/** Answer to checking a scanned watch code. */
public class ResponseQrCode extends TntHttpUtils.ResponseBean {
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Holds false unless it is set, so an answer without the flag reads as not legal.
         */
        public boolean legalQrCode;

        public boolean isLegalQrCode() {
            return legalQrCode;
        }
    }
}
