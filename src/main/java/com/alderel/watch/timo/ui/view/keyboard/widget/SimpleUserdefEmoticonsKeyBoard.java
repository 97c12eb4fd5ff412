/*
 * Keeps the parent emoticon keyboard's behaviour and only swaps the bar it inflates for
 * R.layout.view_keyboard_userdef.
 */
package com.alderel.watch.timo.ui.view.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.alderel.watch.timo.R;

import sj.keyboard.XhsEmoticonsKeyBoard;

/**
 * The chat's emoticon keyboard, whose hold-to-talk button is a RecordVoiceButtom.
 */
public class SimpleUserdefEmoticonsKeyBoard extends XhsEmoticonsKeyBoard {

    public SimpleUserdefEmoticonsKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void inflateKeyboardBar() {
        // Passing this as root attaches the layout's views straight to the keyboard.
        mInflater.inflate(R.layout.view_keyboard_userdef, this);
    }
}
