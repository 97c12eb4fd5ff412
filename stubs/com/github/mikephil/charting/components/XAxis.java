package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart 2.x's XAxis (library not served).
 */
public class XAxis extends AxisBase {
}
