package com.alderel.watch.timo.module.bean.tcp;

/**
 * Whether a chat room has unread messages: msg_tip_flag 1 unread, 0 read.
 */
public class ChatMsgTipBean {

    public long uid;
    public int msg_tip_flag;

    public ChatMsgTipBean(long uid, int msg_tip_flag) {
        this.uid = uid;
        this.msg_tip_flag = msg_tip_flag;
    }
}
