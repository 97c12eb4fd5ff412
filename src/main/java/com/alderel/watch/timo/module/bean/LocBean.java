package com.alderel.watch.timo.module.bean;

import java.io.Serializable;

/**
 * A baby's last location inside BabyStateBean.
 */
public class LocBean implements Serializable {

    // 0 LBS, 1 wifi, 2 GPS, 3 unknown
    public int locType;
    // "yyyy-MM-dd HH:mm:ss"
    public String time;
    public double lat;
    public double lon;
    // time in seconds, filled by the app from time
    public long stamp;

    @Override
    public String toString() {
        return "LocBean{" +
                "locType=" + locType +
                ", time='" + time + '\'' +
                ", lat=" + lat +
                ", lon=" + lon +
                ", stamp=" + stamp +
                '}';
    }
}
