package com.alderel.watch.timo.module.bean;

/**
 * The watch's scheduled power on and off; times are hours * 100 + minutes.
 */
public class SpofsBean {

    public int on;
    public int off;
    // 1 enabled
    public int state;

    @Override
    public String toString() {
        return "SpofsBean{" +
                "on=" + on +
                ", off=" + off +
                ", state=" + state +
                '}';
    }
}
