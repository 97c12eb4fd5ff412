package com.alderel.keyboardpanelswitch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The panel shown in place of the soft keyboard (emoji or function panel). KeyboardUtil sets its
 * height to the keyboard's, KPSwitchConflictUtil shows and hides it.
 */
public class KPSwitchPanelLinearLayout extends LinearLayout {

    public KPSwitchPanelLinearLayout(Context context) {
        super(context);
    }

    public KPSwitchPanelLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes the height of the keyboard, so that switching between them keeps the input bar still.
     */
    public void refreshHeight(int height) {
        if (height > 0 && getLayoutParams() != null && getLayoutParams().height != height) {
            getLayoutParams().height = height;
            requestLayout();
        }
    }
}
