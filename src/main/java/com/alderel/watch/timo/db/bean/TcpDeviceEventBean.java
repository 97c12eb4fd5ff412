package com.alderel.watch.timo.db.bean;

/**
 * A device event pushed over the socket (RxBus "tcp_type_device_event_notify_14"), e.g. module
 * "charge" with event "charge on".
 */
public class TcpDeviceEventBean {

    public long babyId;
    public String module;
    public String event;

    public long getBabyId() {
        return babyId;
    }

    public String getModule() {
        return module;
    }

    public String getEvent() {
        return event;
    }
}
