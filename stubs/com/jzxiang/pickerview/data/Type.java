package com.jzxiang.pickerview.data;

/**
 * Stand-in for jzxiang pickerview's Type (library not served): which wheels the picker shows.
 */
public enum Type {
    YEAR_MONTH_DAY,
    HOURS_MINS
}
