package com.alderel.watch.timo.module.bean.tcp;

/**
 * A watch went on or off line: status 1 online, 0 offline.
 */
public class BabyOnOffLineBean {

    public long babyId;
    public int status;

    public long getBabyId() {
        return babyId;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "BabyOnOffLineBean{" +
                "babyId=" + babyId +
                ", status=" + status +
                '}';
    }
}
