package com.alderel.watch.timo.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The area of the sport screen under the week's step chart.
 */
public class WeekStepView extends View {

    public WeekStepView(Context context) {
        super(context);
    }

    public WeekStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
