/*
 * Gives the network check a second name that forwards straight to TntUtil.
 */
package com.alderel.watch.timo.utils;

import android.content.Context;

public class StreamUtils {

    /**
     * Same check as TntUtil.isNetworkConnected.
     */
    public static boolean isNetworkAvailable(Context context) {
        return TntUtil.isNetworkConnected(context);
    }
}
