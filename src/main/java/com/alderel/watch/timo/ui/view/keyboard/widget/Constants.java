package com.alderel.watch.timo.ui.view.keyboard.widget;

/**
 * Action types of the emoticon keyboard's taps.
 */
public class Constants {
    /** An emoji or text emoticon, inserted into the input. */
    public static final int EMOTICON_CLICK_TEXT = 1;
    /** A big picture emoticon, sent as a message of its own. */
    public static final int EMOTICON_CLICK_BIGIMAGE = 2;
}
