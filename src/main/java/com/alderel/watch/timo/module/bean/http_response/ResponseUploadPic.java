package com.alderel.watch.timo.module.bean.http_response;

import com.alderel.watch.timo.utils.http.TntHttpUtils;

/** Answer to uploading a portrait: its address. */
public class ResponseUploadPic extends TntHttpUtils.ResponseBean {
    public DataBean data;

    public static class DataBean {
        public String portraitUrl;
    }
}
