package com.alderel.watch.timo.module.bean;

import java.text.SimpleDateFormat;

/**
 * A scene: a time range on chosen days in which the watch is muted or not to be disturbed.
 */
public class SenceBean implements Cloneable {

    // 7 chars from Monday, '1' = active that day
    public String days = "0000000";
    // 1 mute, 2 do not disturb
    public int mode = 1;
    // 1 on
    public int state;
    // "yyyyMMddHHmm"
    public String start;
    public String end;

    public long getStartTimeMillseconds() {
        return parse(start);
    }

    public long getEndTimeMillseconds() {
        return parse(end);
    }

    // 0 when unset or unparsable
    private static long parse(String time) {
        try {
            return new SimpleDateFormat("yyyyMMddHHmm").parse(time).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public SenceBean clone() {
        try {
            return (SenceBean) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "SenceBean{" +
                "days='" + days + '\'' +
                ", mode=" + mode +
                ", state=" + state +
                ", start='" + start + '\'' +
                ", end='" + end + '\'' +
                '}';
    }
}
