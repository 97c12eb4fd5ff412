package com.alderel.watch.timo.ui.view;

import android.content.Context;

import com.github.mikephil.charting.components.MarkerView;

/**
 * The step chart's marker, shown over a selected value, from the given layout.
 */
public class CustomMarkerView extends MarkerView {

    public CustomMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
    }
}
