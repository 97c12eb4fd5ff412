package com.alderel.watch.timo.event;

/**
 * Sticky event: a new member portrait was picked; path is the image file.
 */
public class EventUpDateMemberPortrait {
    public String path;

    public EventUpDateMemberPortrait(String path) {
        this.path = path;
    }
}
