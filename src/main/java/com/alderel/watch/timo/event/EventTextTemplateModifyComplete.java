package com.alderel.watch.timo.event;

/**
 * Sticky event: the phrase editor saved the phrase at mPosition.
 */
public class EventTextTemplateModifyComplete {
    public int mPosition;
    public String mText;

    public EventTextTemplateModifyComplete(int position, String text) {
        this.mPosition = position;
        this.mText = text;
    }
}
