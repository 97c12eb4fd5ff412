package com.alderel.watch.timo.event;

/**
 * Sticky event: an account was registered; the login screen fills in its phone and password.
 */
public class EventRegistSuccess {
    public String mPhone;
    public String mPsw;

    public EventRegistSuccess(String phone, String psw) {
        this.mPhone = phone;
        this.mPsw = psw;
    }
}
