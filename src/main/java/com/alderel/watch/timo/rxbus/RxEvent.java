package com.alderel.watch.timo.rxbus;

/**
 * One event on the RxBus: a tag and an optional payload.
 */
public class RxEvent {

    public String tag;
    public Object obj;

    public RxEvent(String tag, Object obj) {
        this.tag = tag;
        this.obj = obj;
    }

    @Override
    public String toString() {
        return "RxEvent{tag='" + tag + "', obj=" + obj + '}';
    }
}
