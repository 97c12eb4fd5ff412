/*
 * Five switches with getters only and no setters or checks on the public fields, so any int may
 * arrive; only 1 counts as on by the class comment.
 */
package com.alderel.watch.timo.module.bean;

/**
 * The on/off switches of a baby's watch functions, 1 meaning on.
 */
public class BabyKgStatusBean {

    public int answerCall;
    public int whiteList;
    public int scenes;
    public int spof;
    public int sms;

    public int getAnswerCall() {
        return answerCall;
    }

    public int getWhiteList() {
        return whiteList;
    }

    public int getScenes() {
        return scenes;
    }

    public int getSpof() {
        return spof;
    }

    public int getSms() {
        return sms;
    }
}
