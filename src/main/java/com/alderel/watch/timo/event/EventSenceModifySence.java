package com.alderel.watch.timo.event;

import com.alderel.watch.timo.module.bean.SenceBean;

/**
 * Sticky event: the scene editor saved the scene at mPosition.
 */
public class EventSenceModifySence {
    public int mPosition;
    public SenceBean mSenceBean;

    public EventSenceModifySence(int position, SenceBean senceBean) {
        this.mPosition = position;
        this.mSenceBean = senceBean;
    }
}
