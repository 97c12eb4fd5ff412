package com.alderel.watch.timo.module.bean.tcp;

/**
 * A watch's confirmation of a super-call (call-back listening) request.
 */
public class SuperCallBean {

    public long babyId;
}
