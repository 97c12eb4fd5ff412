package com.alderel.watch.timo.event;

/**
 * Sticky event opening the QR scanner; from is "first" (binding hint) or "main".
 */
public class EventMainToZxing {
    public String from;

    public EventMainToZxing(String from) {
        this.from = from;
    }
}
