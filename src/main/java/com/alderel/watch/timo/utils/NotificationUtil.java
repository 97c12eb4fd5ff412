/*
 * Clears every notification this app has posted, and does nothing when the service is unavailable.
 */
package com.alderel.watch.timo.utils;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationUtil {

    public static void cancelAllNoti(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancelAll();
        }
    }
}
