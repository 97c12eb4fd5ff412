package com.alderel.watch.timo.adapter;

/**
 * The Google-map version of the babies list; it starts empty.
 */
public class LocationBabyAdapter2 extends LocationBabyAdapter {

    public LocationBabyAdapter2() {
        super(null, null);
    }
}
