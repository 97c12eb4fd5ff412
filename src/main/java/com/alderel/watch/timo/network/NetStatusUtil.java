/*
 * Static connectivity check for the network package that delegates to TntUtil.isNetworkConnected
 * and returns its result unchanged.
 */
package com.alderel.watch.timo.network;

import android.content.Context;

import com.alderel.watch.timo.utils.TntUtil;

public class NetStatusUtil {

    /**
     * Same check as TntUtil.isNetworkConnected.
     */
    public static boolean isConnected(Context context) {
        return TntUtil.isNetworkConnected(context);
    }
}
