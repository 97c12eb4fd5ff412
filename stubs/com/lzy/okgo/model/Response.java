package com.lzy.okgo.model;

/**
 * Stand-in for OkGo's Response (library not served): the converted body, or the exception that
 * stopped the request.
 */
public class Response<T> {

    private final T body;
    private final Throwable exception;

    public Response(T body, Throwable exception) {
        this.body = body;
        this.exception = exception;
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }
}
