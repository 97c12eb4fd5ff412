package com.alderel.watch.timo.module.bean;

import java.util.List;

/**
 * A step ranking: the own baby's place and the top of the list.
 */
public class NationalRankInfo {

    public TopsBean owner;
    public List<TopsBean> tops;

    public TopsBean getOwner() {
        return owner;
    }

    public List<TopsBean> getTops() {
        return tops;
    }
}
