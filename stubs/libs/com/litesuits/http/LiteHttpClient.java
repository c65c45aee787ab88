/*
 * Stand-in for the lite-http client library (com.litesuits.http), which no registry serves:
 * the one client the app's LiteHttpClient requests share (30 s timeouts, no retries).
 */
package com.litesuits.http;

import android.content.Context;

import com.litesuits.http.impl.huc.HttpUrlClient;
import com.litesuits.http.request.Request;

import java.util.Locale;

public class LiteHttpClient {

    private static LiteHttpClient instance;

    private final HttpUrlClient client = new HttpUrlClient();

    public static synchronized LiteHttpClient getInstance(Context context) {
        if (instance == null) {
            instance = new LiteHttpClient();
        }
        return instance;
    }

    public void executeAsync(Request request, HttpUrlClient.Callback callback) {
        client.executeAsync(request.getMethod().name().toUpperCase(Locale.ROOT), request.getUrl(),
                request.getHeaders(), request.getHttpBody(), callback);
    }
}
