/*
 * Holds one phone-book entry: id, nickname, portrait id and url, a main phone, extra phones kept
 * as one semicolon-joined string, and an edit flag that starts as EDITABLE. setOtherPhones and
 * getOtherPhoneList convert between that string and a list, while setOtherPhone and getOtherPhone
 * expose the raw string as it is.
 */
package com.alderel.watch.timo.module.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 通信录
 */

public class ContactBean implements Serializable {

    /**
     * These are the values stored in isEdit. isEdit() treats only EDITABLE (1) as editable, so any
     * other number, not just 0, reads as not editable.
     */
    public static final int EDITABLE = 1;
    public static final int NON_EDITABLE = 0;

    /**
     * id : 0
     * nickname : home0
     * portrait_id : 0
     * portrait_url : ""
     * btn_fun_call_phone : string
     * other_phone : string
     */
    public long id;
    public String nickName;
    public int portraitId;
    public String portraitUrl;
    public String phone;
    public String otherPhone;

    // 默认可编辑
    public int isEdit = EDITABLE;

    public static int getNonEditable() {
        return NON_EDITABLE;
    }

    public static int getEDITABLE() {
        return EDITABLE;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getPortraitId() {
        return portraitId;
    }

    public void setPortraitId(int portraitId) {
        this.portraitId = portraitId;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getOtherPhone() {
        return otherPhone;
    }

    public void setOtherPhone(String otherPhone) {
        this.otherPhone = otherPhone;
    }

    /**
     * Splits otherPhone on ';' into a new list, and returns null rather than an empty list when
     * the field is null, empty or yields no pieces. String.split keeps inner empty pieces but
     * drops trailing ones, so "a;;b" gives [a, , b], "a;b;" gives [a, b] and ";" gives null.
     */
    public List<String> getOtherPhoneList() {
        if (otherPhone == null || otherPhone.length() == 0) {
            return null;
        }
        String[] splits = otherPhone.split(";");
        if (splits == null || splits.length <= 0) {
            return null;
        }
        List<String> otherPhoneList = new ArrayList<>();
        for (String otherPhone : splits) {
            otherPhoneList.add(otherPhone);
        }
        return otherPhoneList;
    }

    /**
     * Joins the items with ';' between them and none after the last, and turns null items into
     * empty text, so [a, null, b] is stored as "a;;b". A null or empty list sets the field to
     * null. Reading back can lose trailing empties: [a, null] is stored as "a;" and comes back as
     * [a].
     */
    public void setOtherPhones(List<String> otherPhones) {
        if (otherPhones == null || otherPhones.size() <= 0) {
            this.otherPhone = null;
        } else {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < otherPhones.size(); i++) {
                String otherhone = otherPhones.get(i);
                otherhone = otherhone == null ? "" : otherhone;
                if (i == otherPhones.size() - 1) {
                    sb.append(otherhone);
                } else {
                    sb.append(otherhone).append(";");
                }
            }
            this.otherPhone = sb.toString();
        }
    }

    public boolean isEdit() {
        return isEdit == EDITABLE;
    }

    public void setIsEdit(int isEdit) {
        this.isEdit = isEdit;
    }

    @Override
    public String toString() {
        return "ContactBean{" +
                "id=" + id +
                ", nickName='" + nickName + '\'' +
                ", portraitId=" + portraitId +
                ", portraitUrl='" + portraitUrl + '\'' +
                ", btn_fun_call_phone='" + phone + '\'' +
                ", otherPhone='" + otherPhone + '\'' +
                ", isEdit=" + isEdit +
                '}';
    }
}
