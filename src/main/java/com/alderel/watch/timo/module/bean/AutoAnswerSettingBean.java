package com.alderel.watch.timo.module.bean;

/**
 * An on/off setting of the watch, "1" meaning on.
 */
public class AutoAnswerSettingBean {

    public String enabled;

    @Override
    public String toString() {
        return "AutoAnswerSettingBean{" +
                "enabled='" + enabled + '\'' +
                '}';
    }
}
