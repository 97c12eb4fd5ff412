/*
 * Plain holder for a contact's portrait id, nickname, phone and second phone.
 */
package com.alderel.watch.timo.ui.fragment;

public class ContactAddBean {

    public int portraitId;
    public String  nickName;
    public String  phone;
    public String  otherPhone;
}
