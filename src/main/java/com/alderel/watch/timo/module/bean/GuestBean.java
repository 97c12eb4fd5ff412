package com.alderel.watch.timo.module.bean;

import java.io.Serializable;

/**
 * 访客加好友
 */

public class GuestBean implements Serializable {

    /**
     * name : string
     * id : 0
     * nickname : string
     * portrait_id : 0
     * portrait_url : string
     * btn_fun_call_phone : string
     */

     public GuestBean(String name) {
        this.name = name;
    }

    /**
     * Only name is set by the constructor. The other fields stay 0 or null until assigned.
     */
    public String name;
    public long id;
    public String nickName;
    public long portraitId;
    public String portraitUrl;
    public String phone;
}
