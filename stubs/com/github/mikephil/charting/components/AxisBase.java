package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart 2.x's AxisBase (library not served): the colour of an axis' labels.
 */
public abstract class AxisBase {

    private int mTextColor = 0xFF000000;

    public void setTextColor(int color) {
        mTextColor = color;
    }
}
