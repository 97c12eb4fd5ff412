/*
 * Plain holder pairing a received ChatInfoBean with the raw bytes that arrived alongside it.
 */
package com.alderel.watch.timo.event;

import com.alderel.watch.timo.module.bean.tcp.ChatInfoBean;

public class EventReceiveChatInfo {
    public ChatInfoBean chatInfo;
    public byte[] bin;//录音原文

    public EventReceiveChatInfo(ChatInfoBean chatInfo, byte[] bin) {
        this.chatInfo = chatInfo;
        this.bin = bin;
    }
}
