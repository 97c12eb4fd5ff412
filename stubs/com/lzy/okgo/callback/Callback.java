package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

import java.io.InputStream;

/**
 * Stand-in for OkGo's Callback (library not served): converts the response body on the worker
 * thread, then hears of success or error on the main thread.
 */
public interface Callback<T> {

    T convertResponse(InputStream body) throws Exception;

    void onSuccess(Response<T> response);

    void onError(Response<T> response);
}
