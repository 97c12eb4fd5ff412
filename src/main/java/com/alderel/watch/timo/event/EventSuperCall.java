package com.alderel.watch.timo.event;

import com.alderel.watch.timo.module.bean.tcp.SuperCallBean;

/**
 * Event: a watch confirmed a super-call request.
 */
public class EventSuperCall {
    public SuperCallBean superCallBean;

    public EventSuperCall(SuperCallBean superCallBean) {
        this.superCallBean = superCallBean;
    }
}
