/*
 * A parent member of the family. It sits beside BabyBean as the other IMember kind, which callers
 * tell apart with instanceof. Its extra numbers are kept as one ';'-joined string. Splitting and
 * joining go through BabyBean's package-private helpers, so both beans share exactly the same
 * format and edge cases.
 */
package com.alderel.watch.timo.module.bean;

import com.alderel.watch.timo.interfaces.IMember;

import java.io.Serializable;
import java.util.List;

/**
 * A parent member of the family, as the server sends it.
 */
public class MemberInfoBean implements Serializable, IMember {

    public long id;
    public String name;
    public String nickName;
    public String phone;
    // other numbers joined by ';'
    public String otherPhone;
    public String portraitUrl;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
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
     * otherPhone split on ';', null when it is empty.
     */
    public List<String> getOtherPhoneList() {
        // Null or empty gives null, so "111;222" gives [111, 222]. String.split drops trailing
        // empty parts, so "111;" gives only [111].
        return BabyBean.splitPhones(otherPhone);
    }

    public void setOtherPhones(List<String> otherPhones) {
        // A null or empty list stores null. Null entries become empty slots, so [111, null, 222]
        // stores "111;;222", which splits back into three entries with an empty middle one.
        this.otherPhone = BabyBean.joinPhones(otherPhones);
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    /**
     * The portrait's URL, the same value as portraitUrl.
     */
    public String getPortrait() {
        return portraitUrl;
    }

    @Override
    public String toString() {
        return "MemberInfoBean{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", nickName='" + nickName + '\'' +
                ", phone='" + phone + '\'' +
                ", otherPhone='" + otherPhone + '\'' +
                ", portraitUrl='" + portraitUrl + '\'' +
                '}';
    }
}
