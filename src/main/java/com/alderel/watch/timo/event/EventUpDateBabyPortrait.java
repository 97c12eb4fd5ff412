package com.alderel.watch.timo.event;

/**
 * Sticky event: a new baby portrait was picked; path is the image file.
 */
public class EventUpDateBabyPortrait {
    public String path;

    public EventUpDateBabyPortrait(String path) {
        this.path = path;
    }
}
