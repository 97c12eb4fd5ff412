package com.alderel.watch.timo.event;

import com.alderel.watch.timo.module.bean.ContactBean;

/**
 * Sticky event opening the contact editor on a contact.
 */
public class EventContactEdit {
    public ContactBean mContactBean;

    public EventContactEdit(ContactBean contactBean) {
        this.mContactBean = contactBean;
    }
}
