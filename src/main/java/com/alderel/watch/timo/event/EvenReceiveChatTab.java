/*
 * Plain holder for a chat's receiver id, sender id and chat type, all set once by its constructor.
 */
package com.alderel.watch.timo.event;

public class EvenReceiveChatTab {
    public EvenReceiveChatTab(long toUid, long fromUid, int chatType) {
        this.toUid = toUid;
        this.fromUid = fromUid;
        this.chatType = chatType;
    }

    public long toUid;
    public long fromUid;
    public int chatType;

}
