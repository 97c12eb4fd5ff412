package com.alderel.watch.timo.module.bean.http_response;

import com.alderel.watch.timo.utils.http.TntHttpUtils;

/** Answer to uploading a chat picture: its id on the server. */
public class ResponseUploadChatPic extends TntHttpUtils.ResponseBean {
    public DataBean data;

    public static class DataBean {
        public String imageId;
    }
}
