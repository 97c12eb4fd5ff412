package com.alderel.watch.timo.event;

/**
 * Sticky event opening the phrase editor on the phrase at mPosition.
 */
public class EventModifyTextTemplate {
    public int mPosition;
    public String mText;

    public EventModifyTextTemplate(int position, String text) {
        this.mPosition = position;
        this.mText = text;
    }
}
