package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for OkGo's GetRequest (library not served): a GET run by HttpURLConnection on a worker
 * thread; the callback hears of the result on the main thread.
 */
public class GetRequest<T> {

    private final String url;

    public GetRequest(String url) {
        this.url = url;
    }

    /** The tag names a request for cancelling, which no caller does. */
    public GetRequest<T> tag(Object tag) {
        return this;
    }

    public void execute(final Callback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        // Each request gets a new thread and an HttpURLConnection with no timeout set here, no
        // cache and no way to cancel; OkGo sends through OkHttp with its own default timeouts and
        // can cancel by tag.
        new Thread(new Runnable() {
            @Override
            public void run() {
                T body = null;
                Throwable error = null;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    if (conn.getResponseCode() / 100 != 2) {
                        throw new IOException("HTTP " + conn.getResponseCode());
                    }
                    try (InputStream in = conn.getInputStream()) {
                        body = callback.convertResponse(in);
                    }
                } catch (Throwable e) {
                    error = e;
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                final Response<T> response = new Response<>(body, error);
                final boolean ok = error == null;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            callback.onSuccess(response);
                        } else {
                            callback.onError(response);
                        }
                    }
                });
            }
        }, "okgo-get").start();
    }
}
