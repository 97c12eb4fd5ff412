package com.alderel.watch.timo.event;

import com.alderel.watch.timo.module.bean.MemberInfoBean;

/**
 * Sticky event opening the member editor; isOnlyMember when the family has no other member.
 */
public class EventMemberInfoEdit {
    public MemberInfoBean memberInfoBean;
    public boolean isOnlyMember;

    public EventMemberInfoEdit(MemberInfoBean memberInfoBean, boolean isOnlyMember) {
        this.memberInfoBean = memberInfoBean;
        this.isOnlyMember = isOnlyMember;
    }
}
