package com.alderel.watch.timo.event;

import com.alderel.watch.timo.module.bean.MemberInfoBean;

/**
 * Event: a member of the family was changed, or deleted when delectMember.
 */
public class EventFamilyMemberDataChange {
    public MemberInfoBean memberInfoBean;
    public boolean delectMember;

    public EventFamilyMemberDataChange(MemberInfoBean memberInfoBean, boolean delectMember) {
        this.memberInfoBean = memberInfoBean;
        this.delectMember = delectMember;
    }
}
