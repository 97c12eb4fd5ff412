package com.alderel.watch.timo.utils;

import android.os.SystemClock;

public class CommonUtil {

    private static final long DOUBLE_CLICK_MS = 500;
    private static long sLastClickTime;

    /**
     * True when called again within 500 ms of the previous call.
     */
    public static boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = sLastClickTime != 0 && now - sLastClickTime < DOUBLE_CLICK_MS;
        sLastClickTime = now;
        return fast;
    }
}
