package com.alderel.watch.timo.module.bean;

import android.text.TextUtils;

import com.alderel.watch.timo.interfaces.IMember;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * A baby (the child and its watch) of the family, as the server sends it.
 */
public class BabyBean implements Serializable, IMember {

    public long id;
    public String name;
    // 0 male, 1 female
    public int gender;
    // "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd"
    public String birthday;
    public String phone;
    // other numbers joined by ';'
    public String otherPhone;
    public String portraitUrl;
    // the bound watch; empty when no watch is bound
    public String deviceId;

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

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    /**
     * The birthday in the given format, "yyyy-MM-dd" when format is null; null when unset or
     * unparsable.
     */
    public String getBirthday(String format) {
        long ms = getBirthdayMillinsecond();
        if (ms == 0) {
            return null;
        }
        return new SimpleDateFormat(format == null ? "yyyy-MM-dd" : format).format(ms);
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /**
     * The birthday's date in milliseconds, 0 when unset or unparsable.
     */
    public long getBirthdayMillinsecond() {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(birthday).getTime();
        } catch (Exception e) {
            return 0;
        }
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
        return splitPhones(otherPhone);
    }

    public void setOtherPhones(List<String> otherPhones) {
        this.otherPhone = joinPhones(otherPhones);
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * True when a watch is bound to this baby.
     */
    public boolean hasBinded() {
        return !TextUtils.isEmpty(deviceId);
    }

    static List<String> splitPhones(String phones) {
        if (TextUtils.isEmpty(phones)) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (String phone : phones.split(";")) {
            list.add(phone);
        }
        return list;
    }

    static String joinPhones(List<String> phones) {
        if (phones == null || phones.size() == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < phones.size(); i++) {
            if (i > 0) {
                sb.append(";");
            }
            sb.append(phones.get(i) == null ? "" : phones.get(i));
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return "BabyBean{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", gender=" + gender +
                ", birthday='" + birthday + '\'' +
                ", phone='" + phone + '\'' +
                ", otherPhone='" + otherPhone + '\'' +
                ", portraitUrl='" + portraitUrl + '\'' +
                ", deviceId='" + deviceId + '\'' +
                '}';
    }
}
