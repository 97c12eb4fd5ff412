package com.alderel.watch.timo.module.bean;

/**
 * One baby's place in a step ranking.
 */
public class TopsBean {

    public String portraitUrl;
    public String name;
    public int step;
    // 0 or less: not on the list
    public int rank;

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public String getName() {
        return name;
    }

    public int getStep() {
        return step;
    }

    public int getRank() {
        return rank;
    }
}
