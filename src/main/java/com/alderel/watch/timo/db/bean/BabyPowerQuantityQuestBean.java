package com.alderel.watch.timo.db.bean;

/**
 * A watch's battery level in percent (sticky EventBus event).
 */
public class BabyPowerQuantityQuestBean {

    public long babyId;
    public int power;

    public int getPower() {
        return power;
    }
}
