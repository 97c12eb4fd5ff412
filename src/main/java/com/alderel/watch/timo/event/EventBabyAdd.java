/*
 * Plain holder that wraps one BabyBean, passed in through its constructor.
 */
package com.alderel.watch.timo.event;

import com.alderel.watch.timo.module.bean.BabyBean;

public class EventBabyAdd {
    public BabyBean babyBean;

    public EventBabyAdd(BabyBean babyBean) {
        this.babyBean = babyBean;
    }
}
