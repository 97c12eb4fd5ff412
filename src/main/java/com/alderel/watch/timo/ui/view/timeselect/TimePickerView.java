package com.alderel.watch.timo.ui.view.timeselect;

/**
 * The time picker's kinds; the alarm editor shows hours and minutes.
 */
public class TimePickerView {

    public enum Type {
        HOURS_MINS
    }
}
