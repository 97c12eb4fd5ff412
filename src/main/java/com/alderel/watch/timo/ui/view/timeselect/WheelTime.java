package com.alderel.watch.timo.ui.view.timeselect;

import android.view.View;
import android.widget.NumberPicker;

import com.alderel.watch.timo.R;

import java.util.Locale;

/**
 * The hour and minute wheels of a time picker layout (R.layout.include_timepicker, wheels
 * R.id.hour and R.id.min).
 */
public class WheelTime {

    private final NumberPicker mHour;
    private final NumberPicker mMin;

    public WheelTime(View view, TimePickerView.Type type) {
        mHour = (NumberPicker) view.findViewById(R.id.hour);
        mMin = (NumberPicker) view.findViewById(R.id.min);
        mHour.setMinValue(0);
        mHour.setMaxValue(23);
        mMin.setMinValue(0);
        mMin.setMaxValue(59);
    }

    /**
     * Sets the wheels; the year, month and day are not shown for HOURS_MINS.
     */
    public void setPicker(int year, int month, int day, int hour, int minute) {
        mHour.setValue(hour);
        mMin.setValue(minute);
    }

    /**
     * The time on the wheels as "HH:mm".
     */
    public String getHHmmTime() {
        return String.format(Locale.US, "%02d:%02d", mHour.getValue(), mMin.getValue());
    }
}
