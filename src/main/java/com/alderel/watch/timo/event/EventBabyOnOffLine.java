package com.alderel.watch.timo.event;

import com.alderel.watch.timo.module.bean.tcp.BabyOnOffLineBean;

/**
 * Event: a watch went on or off line.
 */
public class EventBabyOnOffLine {
    public BabyOnOffLineBean babyOnOffLineBean;

    public EventBabyOnOffLine(BabyOnOffLineBean babyOnOffLineBean) {
        this.babyOnOffLineBean = babyOnOffLineBean;
    }
}
