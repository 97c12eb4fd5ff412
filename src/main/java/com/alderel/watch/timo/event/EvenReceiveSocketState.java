package com.alderel.watch.timo.event;

/**
 * Sticky event: the chat socket connected or disconnected.
 */
public class EvenReceiveSocketState {
}
