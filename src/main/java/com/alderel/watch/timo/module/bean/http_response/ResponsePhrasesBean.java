/*
 * Response type whose data is a plain list of phrase strings.
 */
package com.alderel.watch.timo.module.bean.http_response;

import com.alderel.watch.timo.utils.http.TntHttpUtils;

import java.util.List;

/** The watch's quick phrases. */
public class ResponsePhrasesBean extends TntHttpUtils.ResponseBean {
    public List<String> data;
}
