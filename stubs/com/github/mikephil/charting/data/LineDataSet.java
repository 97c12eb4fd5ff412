package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Stand-in for MPAndroidChart 2.x's LineDataSet (library not served): the entries of one line,
 * its label and colour.
 */
public class LineDataSet {

    private List<Entry> mYVals;
    private String mLabel;
    private int mColor = 0xFF1E88E5;

    public LineDataSet(List<Entry> yVals, String label) {
        mYVals = yVals;
        mLabel = label;
    }

    public List<Entry> getYVals() {
        return mYVals;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }
}
