package com.alderel.watch.timo.module.bean.tcp;

/**
 * A location pushed by a watch; reqType 2 answers an urgent locate.
 */
public class EmergencyLocationBean {

    public int reqType;

    public int getReqType() {
        return reqType;
    }
}
