package com.alderel.watch.timo.module.bean;

/**
 * A baby's geofence as the location tab holds it; the same data as FenceBean.
 */
public class BabyElectronicBarBean extends FenceBean {

    public BabyElectronicBarBean() {
        super();
    }

    public BabyElectronicBarBean(long id, double latitude, double longitude, int radius, int status) {
        super(id, latitude, longitude, radius, status);
    }
}
