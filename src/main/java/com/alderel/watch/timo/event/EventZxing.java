package com.alderel.watch.timo.event;

import com.alderel.watch.timo.module.bean.BabyBean;

import java.util.List;

/**
 * Sticky event carrying a scanned QR code, or a typed watch SN with the family's unbound babies.
 */
public class EventZxing {
    public String qrCode;
    public String sn;
    public List<BabyBean> unbindBabies;

    public EventZxing(String qrCode) {
        this.qrCode = qrCode;
    }

    public EventZxing(String sn, List<BabyBean> unbindBabies) {
        this.sn = sn;
        this.unbindBabies = unbindBabies;
    }
}
