/*
 * Chosen weekdays are stored as an EnumSet of Week. Setters return this so calls can be chained.
 */
package com.alderel.watch.timo.module.bean;

import java.io.Serializable;
import java.util.EnumSet;

/**
 * The days of the week chosen for an alarm.
 */
public class WeekChoose implements Serializable {

    public enum Week {MON, TUE, WED, THU, FRI, SAT, SUN}

    /**
     * EnumSet iterates in declaration order from MON, so toString prints WeekChoose[MON, FRI]
     * whatever order the days were picked in.
     */
    private final EnumSet<Week> mSelected = EnumSet.noneOf(Week.class);

    public WeekChoose setWeekSelected(Week week, boolean selected) {
        if (selected) {
            mSelected.add(week);
        } else {
            mSelected.remove(week);
        }
        return this;
    }

    public boolean isWeekSelected(Week week) {
        return mSelected.contains(week);
    }

    @Override
    public String toString() {
        return "WeekChoose" + mSelected;
    }
}
