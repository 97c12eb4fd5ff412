package com.alderel.watch.timo.event;

import com.alderel.watch.timo.module.bean.SenceBean;

/**
 * Sticky event opening the scene editor on the scene at mPosition.
 */
public class EventSenceEdit {
    public int mPosition;
    public SenceBean mSenceBean;

    public EventSenceEdit(int position, SenceBean senceBean) {
        this.mPosition = position;
        this.mSenceBean = senceBean;
    }
}
