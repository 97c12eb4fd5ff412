/*
 * A plain mutable holder for one watch's state, with a getter and setter for each field.
 * Implementing Serializable lets it be serialized together with its LocBean, which is Serializable
 * as well.
 */
package com.alderel.watch.timo.module.bean;

import java.io.Serializable;

/**
 * A watch's state: online, battery, charging and last location.
 */
public class BabyStateBean implements Serializable {

    public long babyId;
    // 1 online, 0 offline
    public int online;
    // battery in percent
    public int power;
    // "charge on", "charge off" or "charge full"
    public String chargeState;
    /**
     * Null until set; getLoc hands it back unchanged, so callers must check it before reading lat
     * or lon.
     */
    public LocBean loc;

    public long getBabyId() {
        return babyId;
    }

    public void setBabyId(long babyId) {
        this.babyId = babyId;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public String getChargeState() {
        return chargeState;
    }

    public void setChargeState(String chargeState) {
        this.chargeState = chargeState;
    }

    public LocBean getLoc() {
        return loc;
    }

    public void setLoc(LocBean loc) {
        this.loc = loc;
    }

    @Override
    public String toString() {
        // Concatenation prints loc through LocBean.toString, or the text null when no location is
        // set.
        return "BabyStateBean{" +
                "babyId=" + babyId +
                ", online=" + online +
                ", power=" + power +
                ", chargeState='" + chargeState + '\'' +
                ", loc=" + loc +
                '}';
    }
}
