package com.alderel.watch.timo.ui.view.keyboard.widget;

/**
 * One emoji of the emoticon keyboard.
 */
public class EmojiBean {

    public String emoji;

    public EmojiBean(String emoji) {
        this.emoji = emoji;
    }

    /** The keyboard shows the emoji itself. */
    @Override
    public String toString() {
        return emoji;
    }
}
