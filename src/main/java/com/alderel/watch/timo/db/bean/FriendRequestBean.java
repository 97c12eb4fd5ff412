package com.alderel.watch.timo.db.bean;

/**
 * A friend request kept on this phone: baby_id asks to be friends with to_baby_id (a baby of
 * this family).
 */
public class FriendRequestBean {

    public long baby_id;
    public long to_baby_id;
}
