package com.alderel.watch.timo.module.bean;

/**
 * nickname	string		Auth: None Required
 * Param Location: body
 * portrait_id	int		Auth: None Required
 * Param Location: body
 * btn_fun_call_phone	string		Auth: None Required
 * Param Location: body
 * other_phone	string		联系人的其他电话号码，可选，用数组种的分号分隔 Auth: None Required
 */

public class ContactEditBean {


    /**
     * id : 0
     * nickname : home0
     * portrait_id : 0
     * btn_fun_call_phone : string
     * other_phone : string  //   ; 号分割
     */

    public long id;
    /**
     * otherPhone holds several numbers joined by ';', the format ContactBean.setOtherPhones
     * produces.
     */
    public String nickName;
    public int portraitId;
    public String phone;
    public String otherPhone;

}
