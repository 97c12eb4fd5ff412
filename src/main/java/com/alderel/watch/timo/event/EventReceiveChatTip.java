package com.alderel.watch.timo.event;

/**
 * Sticky event: a chat message arrived, for the chat tab's badge.
 */
public class EventReceiveChatTip {
}
