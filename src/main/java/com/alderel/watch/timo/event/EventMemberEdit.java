package com.alderel.watch.timo.event;

import com.alderel.watch.timo.module.bean.MemberInfoBean;

/**
 * Sticky event opening the profile field editor on a member.
 */
public class EventMemberEdit {
    private MemberInfoBean mBean;

    public EventMemberEdit(MemberInfoBean bean) {
        this.mBean = bean;
    }

    public MemberInfoBean getmBean() {
        return mBean;
    }
}
