package com.alderel.watch.timo.module.bean;

/**
 * A call made or received by the watch.
 */
public class CallRecordBean {

    public String name;
    public String phone;
    // 0 incoming, 1 outgoing, 2 missed
    public int type;
    // "yyyy-MM-dd HH:mm:ss"
    public String time;
}
