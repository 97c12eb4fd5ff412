package com.alderel.watch.timo.event;

/**
 * Sticky event: the scene at mPosition was deleted in the editor.
 */
public class EventDelSence {
    public int mPosition;

    public EventDelSence(int position) {
        this.mPosition = position;
    }
}
