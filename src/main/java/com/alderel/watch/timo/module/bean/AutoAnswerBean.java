package com.alderel.watch.timo.module.bean;

/**
 * A number whose calls the watch answers by itself.
 */
public class AutoAnswerBean {

    public String name;
    public String phone;

    public AutoAnswerBean(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }
}
