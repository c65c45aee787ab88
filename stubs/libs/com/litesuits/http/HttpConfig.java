/*
 * Stand-in for the lite-http client library (com.litesuits.http), which no registry serves:
 * the settings LiteHttp.build(ctx) collects before create(): the transport, timeouts in
 * milliseconds (30 s unless set), retries of a failed connection (none unless set), and headers
 * sent with every request (setCommonHeaders replaces them, also after create()).
 */
package com.litesuits.http;

import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.impl.huc.HttpUrlClient;

import java.util.ArrayList;
import java.util.List;

public class HttpConfig {

    private HttpUrlClient httpClient;
    private int connectTimeout = 30000;
    private int socketTimeout = 30000;
    private int maxRetryTimes;
    List<NameValuePair> commonHeaders = new ArrayList<NameValuePair>();

    HttpConfig() {
    }

    public HttpConfig setHttpClient(HttpUrlClient httpClient) {
        this.httpClient = httpClient;
        return this;
    }

    public HttpConfig setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public HttpConfig setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
        return this;
    }

    public HttpConfig setDefaultMaxRetryTimes(int maxRetryTimes) {
        this.maxRetryTimes = maxRetryTimes;
        return this;
    }

    public HttpConfig setCommonHeaders(List<NameValuePair> headers) {
        commonHeaders = new ArrayList<NameValuePair>(headers);
        return this;
    }

    public LiteHttp create() {
        HttpUrlClient client = httpClient != null ? httpClient : new HttpUrlClient();
        client.setTimeouts(connectTimeout, socketTimeout, maxRetryTimes);
        return new LiteHttp(this, client);
    }
}
