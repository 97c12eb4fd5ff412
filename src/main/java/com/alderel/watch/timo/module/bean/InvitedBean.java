/*
 * Holds an invitation url and code as public strings; toString prints both in quotes.
 */
package com.alderel.watch.timo.module.bean;

import java.io.Serializable;

/**
 * 邀请二维码
 */

public class InvitedBean implements Serializable {

    /**
     * url : string
     * code : string
     */

    public String url;
    public String code;

    @Override
    public String toString() {
        return "InvitedBean{" +
                "url='" + url + '\'' +
                ", code='" + code + '\'' +
                '}';
    }
}
