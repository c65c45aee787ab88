/*
 * Stand-in for the lite-http client library (com.litesuits.http), which no registry serves:
 * sends a Request off the main thread and hands the outcome to the handler on the main thread.
 */
package com.litesuits.http.async;

import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.impl.huc.HttpUrlClient;
import com.litesuits.http.request.Request;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpModelHandler;

public class HttpAsyncExcutor {

    public <T> void execute(LiteHttpClient client, Request request, final HttpModelHandler<T> handler) {
        client.executeAsync(request, new HttpUrlClient.Callback() {
            @Override
            public void onDone(Response<String> response) {
                handler.handle(response);
            }
        });
    }
}
