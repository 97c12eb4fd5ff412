package com.alderel.watch.timo.event;

import com.alderel.watch.timo.module.bean.BabyBean;

/**
 * Event: a baby of the family was changed.
 */
public class EventFamilyBabyInfoChange {
    public BabyBean babyBean;

    public EventFamilyBabyInfoChange(BabyBean babyBean) {
        this.babyBean = babyBean;
    }
}
