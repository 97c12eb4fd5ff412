package com.alderel.watch.timo.event;

import com.alderel.watch.timo.module.bean.tcp.ChatInfoBean;

/**
 * Sticky event: a baby's chat message arrived.
 */
public class EventReceiveBabyChatTip {
    public ChatInfoBean chatInfo;

    public EventReceiveBabyChatTip(ChatInfoBean chatInfo) {
        this.chatInfo = chatInfo;
    }
}
