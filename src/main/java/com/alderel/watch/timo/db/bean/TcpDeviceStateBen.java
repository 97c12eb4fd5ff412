package com.alderel.watch.timo.db.bean;

/**
 * A device state pushed over the socket (RxBus "tcp_type_device_state_notify_15"): the battery
 * level in percent.
 */
public class TcpDeviceStateBen {

    public long babyId;
    public int power;

    public long getBabyId() {
        return babyId;
    }

    public int getPower() {
        return power;
    }
}
