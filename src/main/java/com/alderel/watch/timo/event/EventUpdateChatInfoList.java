/*
 * Plain holder wrapping one ChatInfoBean, set by its constructor, to report a changed chat record.
 */
package com.alderel.watch.timo.event;

import com.alderel.watch.timo.module.bean.tcp.ChatInfoBean;

// 更新聊天记录视图
public class EventUpdateChatInfoList {
    public ChatInfoBean chatInfo;

    public EventUpdateChatInfoList(ChatInfoBean chatInfo) {
        this.chatInfo = chatInfo;
    }
}
