package com.alderel.watch.timo.utils;

import android.content.Context;

/**
 * Stand-in for the push service (an outside service, no SDK here): it only keeps the alias that
 * the app registers after login and drops it when push is stopped at logout.
 */
public class PushUtils {

    private static final String PREFS = "push";
    private static final String KEY_ALIAS = "alias";

    public void setAlias(Context context, String alias) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_ALIAS, alias).apply();
        LogUtils.d("PushUtils", "alias = " + alias);
    }

    public static void stopPush(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY_ALIAS).apply();
    }
}
