/*
 * Stand-in for the lite-http client library (com.litesuits.http), which no registry serves:
 * runs StringRequests off the main thread with the config's settings and common headers, then
 * tells the request's listener on the main thread: onSuccess with the reply's body, or onFailure.
 */
package com.litesuits.http;

import android.content.Context;

import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.impl.huc.HttpUrlClient;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.AbstractRequest;
import com.litesuits.http.response.Response;

import java.util.ArrayList;
import java.util.Locale;

public class LiteHttp {

    private final HttpConfig config;
    private final HttpUrlClient client;

    LiteHttp(HttpConfig config, HttpUrlClient client) {
        this.config = config;
        this.client = client;
    }

    public static HttpConfig build(Context context) {
        return new HttpConfig();
    }

    public HttpConfig getConfig() {
        return config;
    }

    public void executeAsync(final AbstractRequest<String> request) {
        client.executeAsync(request.getMethod().name().toUpperCase(Locale.ROOT), request.getUrl(),
                new ArrayList<NameValuePair>(config.commonHeaders), request.getHttpBody(),
                new HttpUrlClient.Callback() {
                    @Override
                    public void onDone(Response<String> response) {
                        HttpListener<String> listener = request.getHttpListener();
                        if (listener == null) {
                            return;
                        }
                        if (response.getException() == null) {
                            listener.onSuccess(response.getResult(), response);
                        } else {
                            listener.onFailure(response.getException(), response);
                        }
                    }
                });
    }
}
