/*
 * Stand-in for the lite-http client library (com.litesuits.http), which no registry serves:
 * the outcome of one request. getResult() is the reply's body (also the body of an error reply;
 * null when no reply came); getException() is null when the request succeeded.
 */
package com.litesuits.http.response;

import com.litesuits.http.exception.HttpException;

public class Response<T> {

    private final T result;
    private final HttpException exception;

    public Response(T result, HttpException exception) {
        this.result = result;
        this.exception = exception;
    }

    public T getResult() {
        return result;
    }

    public HttpException getException() {
        return exception;
    }
}
