package com.alderel.watch.timo.event;

/**
 * Event: the user asks for a video chat with the open room's baby.
 */
public class EventRequestVidoChat {
}
