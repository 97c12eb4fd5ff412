package com.alderel.watch.timo.event;

/**
 * Sticky event: an SOS notification was opened; the map moves to its position.
 */
public class EvenReceiveSosTab {
    private double lat;
    private double lon;

    public EvenReceiveSosTab(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
