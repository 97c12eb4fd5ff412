package com.alderel.watch.timo.module;

/**
 * A baby's daily step target.
 */
public class getSportTagBean {

    public String target;

    public String getTarget() {
        return target;
    }
}
