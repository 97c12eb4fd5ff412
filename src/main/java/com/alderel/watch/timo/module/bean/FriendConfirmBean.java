/*
 * Pairs a member id with an agree value; AGREE (1) is the only value this type defines.
 */
package com.alderel.watch.timo.module.bean;

import java.io.Serializable;

/**
 * 添加好友
 */

public class FriendConfirmBean implements Serializable {

    public static final int AGREE = 1;

    /**
     * member_id : 0
     * agree : 1
     */
    public long memberId;
    public int agree;
}
