package com.alderel.watch.timo.module.bean.tcp;

/**
 * The server's notice that data of a module (e.g. "family") changed.
 */
public class DataChangeBean {

    public String module;

    public String getModule() {
        return module;
    }
}
