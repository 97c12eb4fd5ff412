/*
 * Describes one entry in a feature list: an id from the ID constants, a name, an icon id, an
 * associated Class, show and switch flags, a new-info count, optional Bundle extras and an isOut
 * value. The id is fixed by the constructor, and every other field can be changed afterwards.
 */
package com.alderel.watch.timo.module.bean;

import android.os.Bundle;

public class FunctionBean {

    /**
     * Ids 0 to 15, all distinct, one per feature. The constructor does not check its id against
     * this set.
     */
    public interface ID {
        int CONTACTS = 0;           //联系人
        int INTERCEPT_CALLING = 1;  //闲人免扰/电话拦截
        int CALL_RECORD = 2;        //通话记录
        int AUTO_ANSWER = 3;        //自动接听
        int SUPER_CALL = 4;         //超级通话
        int FRIEND = 5;             //加好友
        int ALARM = 6;              //手表闹钟
        int SENCE = 7;              //情景模式
        int LOCATION_MODE = 8;      //切换定位模式
        int SPORT = 9;              //运动
        int TEXT_TEMPLATES = 10;      //语音模板
        int FOTA = 11;               //固件升级
        int REMOTE_SHUTDOWN = 12;    //远程关机
        int UNBIND = 13;            //解绑
        int MSG_MANAGE = 14;        //消息管理
        int WIFI = 15;              //WiFi
    }

    /**
     * Only the constructor assigns this and only getId reads it, so an entry keeps its id for its
     * whole life.
     */
    private int mId;
    public String name;
    public int iconId;
    public Class clazz;
    public int is_show;
    public boolean is_switch;

    public int getId() {
        return mId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public Class getClazz() {
        return clazz;
    }

    public void setClazz(Class clazz) {
        this.clazz = clazz;
    }

    public boolean is_switch() {
        return is_switch;
    }

    public void setIs_switch(boolean is_switch) {
        this.is_switch = is_switch;
    }

    public int getIs_show() {
        return is_show;
    }

    public void setIs_show(int is_show) {
        this.is_show = is_show;
    }

    public int newInfoCount;

    public int getNewInfoCount() {
        return newInfoCount;
    }

    public void setNewInfoCount(int newInfoCount) {
        this.newInfoCount = newInfoCount;
    }

    private Bundle bundle;

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    private int isOut;

    public int getIsOut() {
        return isOut;
    }

    public void setIsOut(int isOut) {
        this.isOut = isOut;
    }

    /**
     * The parameter order puts is_switch (boolean) before is_show (int), the reverse of the field
     * order, and it ends with isOut.
     */
    public FunctionBean(int id, String name, int iconId, Class clazz, boolean is_switch, int is_show, int isOut) {
        this.mId = id;
        this.name = name;
        this.iconId = iconId;
        this.clazz = clazz;
        this.is_show = is_show;
        this.is_switch = is_switch;
        this.isOut = isOut;
    }
}
