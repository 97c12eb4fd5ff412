package com.alderel.watch.timo.db.bean;

/**
 * A charge event of a watch (sticky EventBus event): module "charge", event "charge on", "charge
 * off" or "charge full".
 */
public class BabyPowerRequestBean {

    public long babyId;
    public String module;
    public String event;
    public String detail;

    public long getBabyId() {
        return babyId;
    }

    public String getModule() {
        return module;
    }

    public String getEvent() {
        return event;
    }

    public String getDetail() {
        return detail;
    }
}
