/*
 * Stand-in for the lite-http client library (com.litesuits.http), which no registry serves:
 * hears, on the main thread, how a request of LiteHttp ended. Both methods do nothing unless overridden.
 */
package com.litesuits.http.listener;

import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;

public class HttpListener<T> {

    public void onSuccess(T data, Response<T> response) {
    }

    public void onFailure(HttpException e, Response<T> response) {
    }
}
