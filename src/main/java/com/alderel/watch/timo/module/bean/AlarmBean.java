package com.alderel.watch.timo.module.bean;

import java.text.SimpleDateFormat;

/**
 * An alarm of the watch.
 */
public class AlarmBean implements Cloneable {

    // 7 chars from Monday, '1' = rings that day
    public String days = "0000000";
    // "yyyyMMddHHmm"
    public String time;
    // 1 on
    public int state;
    // 1-based ring number
    public int ringId = 1;

    /**
     * The name shown for the zero-based ring index.
     */
    public static String getRingNameById(int id) {
        return "Ring " + (id + 1);
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public int getRingId() {
        return ringId;
    }

    public void setRingId(int ringId) {
        this.ringId = ringId;
    }

    /**
     * time in milliseconds, 0 when unset or unparsable.
     */
    public long getTimeMillseconds() {
        try {
            return new SimpleDateFormat("yyyyMMddHHmm").parse(time).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public AlarmBean clone() {
        try {
            return (AlarmBean) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "AlarmBean{" +
                "days='" + days + '\'' +
                ", time='" + time + '\'' +
                ", state=" + state +
                ", ringId=" + ringId +
                '}';
    }
}
