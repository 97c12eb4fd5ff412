package com.alderel.watch.timo.module.bean;

/**
 * A text message received by the watch and collected by the server.
 */
public class MsmBean {

    public String phone;
    public String content;
    // "yyyy-MM-dd HH:mm:ss"
    public String time;

    @Override
    public String toString() {
        return "MsmBean{" +
                "phone='" + phone + '\'' +
                ", content='" + content + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
