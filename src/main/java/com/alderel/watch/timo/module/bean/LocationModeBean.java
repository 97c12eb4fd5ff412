/*
 * Carries a location mode as a string. The three constants define the values "0", "1" and "2" as
 * frequency, normal and low, but the field itself takes any text.
 */
package com.alderel.watch.timo.module.bean;

import java.io.Serializable;

/**
 * 切换定位模式
 */

public class LocationModeBean implements Serializable {

    public static final String MODE_FREQUENCY = "0";
    public static final String MODE_NORMAL = "1";
    public static final String MODE_LOW = "2";

    public String mode;

    /**
     * mode : 0
     */

}
