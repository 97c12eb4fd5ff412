package com.github.mikephil.charting.components;

import android.graphics.Color;

/**
 * Stand-in for MPAndroidChart 2.x's AxisBase (library not served): the colour of an axis' labels.
 */
public abstract class AxisBase {

    private int mTextColor = Color.BLACK;

    public void setTextColor(int color) {
        mTextColor = color;
    }
}
