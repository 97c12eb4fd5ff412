package com.alderel.watch.timo.event;

import com.alderel.watch.timo.module.bean.BabyBean;

/**
 * Sticky event opening the baby info screen on a baby.
 */
public class EventEditBaby {
    public BabyBean babyBean;

    public EventEditBaby(BabyBean babyBean) {
        this.babyBean = babyBean;
    }
}
