/*
 * Stand-in for the lite-http client library (com.litesuits.http), which no registry serves:
 * the transport, over java.net.HttpURLConnection. A POST writes its body (when it has one) under the
 * body's Content-Type, which a request header of the same name replaces; a GET sends none. The reply
 * is read as UTF-8 text. A status of 400 or more fails with an HttpException, and the error reply's
 * body is still the result. A failed connection is tried again up to the retry count.
 * executeAsync works on a background thread and calls back on the main thread.
 */
package com.litesuits.http.impl.huc;

import android.os.Handler;
import android.os.Looper;

import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.content.HttpBody;
import com.litesuits.http.response.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUrlClient {

    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "lite-http");
            t.setDaemon(true);
            return t;
        }
    });

    public interface Callback {
        void onDone(Response<String> response);
    }

    private int connectTimeout = 30000;
    private int readTimeout = 30000;
    private int retries;

    public void setTimeouts(int connectTimeout, int readTimeout, int retries) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.retries = retries;
    }

    public void executeAsync(final String method, final String url, final List<NameValuePair> headers,
                             final HttpBody body, final Callback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        WORKERS.execute(new Runnable() {
            @Override
            public void run() {
                final Response<String> response = execute(method, url, headers, body);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDone(response);
                    }
                });
            }
        });
    }

    public Response<String> execute(String method, String url, List<NameValuePair> headers, HttpBody body) {
        for (int attempt = 0; ; attempt++) {
            try {
                return exchange(method, url, headers, body);
            } catch (IOException e) {
                if (attempt >= retries) {
                    return new Response<String>(null, new HttpException(e));
                }
            }
        }
    }

    private Response<String> exchange(String method, String url, List<NameValuePair> headers, HttpBody body)
            throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            conn.setRequestMethod(method);
            boolean send = body != null && "POST".equals(method);
            if (send) {
                conn.setRequestProperty("Content-Type", body.getContentType());
            }
            for (NameValuePair header : headers) {
                conn.setRequestProperty(header.getName(), header.getValue());
            }
            if (send) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                try {
                    body.writeTo(out);
                } finally {
                    out.close();
                }
            }
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String text = in == null ? "" : read(in);
            return new Response<String>(text, code >= 400 ? new HttpException("HTTP status " + code) : null);
        } finally {
            conn.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
