/*
 * Wraps each android.util.Log level. The shorter overloads fill in the tag "Timo" and a null
 * throwable and end at the three-argument form. v is the exception: it has only a tagged form.
 */
package com.alderel.watch.timo.utils;

import android.util.Log;

/**
 * Logging through android.util.Log; the one-argument forms use the app's tag.
 */
public class LogUtils {

    private static final String TAG = "Timo";

    public static void v(String tag, String msg) {
        // String.valueOf hands Log the text "null" instead of a null message.
        Log.v(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        d(TAG, msg, null);
    }

    public static void d(String tag, String msg) {
        d(tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable tr) {
        // A null tr logs the message with no stack trace.
        Log.d(tag, String.valueOf(msg), tr);
    }

    public static void i(String msg) {
        i(TAG, msg, null);
    }

    public static void i(String tag, String msg) {
        i(tag, msg, null);
    }

    public static void i(String tag, String msg, Throwable tr) {
        Log.i(tag, String.valueOf(msg), tr);
    }

    public static void w(String tag, String msg) {
        w(tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, String.valueOf(msg), tr);
    }

    public static void e(String msg) {
        e(TAG, msg, null);
    }

    public static void e(String tag, String msg) {
        e(tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
