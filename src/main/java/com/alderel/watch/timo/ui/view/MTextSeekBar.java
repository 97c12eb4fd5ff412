package com.alderel.watch.timo.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The seek bar of the step goal editor.
 */
public class MTextSeekBar extends SeekBar {

    public MTextSeekBar(Context context) {
        super(context);
    }

    public MTextSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
