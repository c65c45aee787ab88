/*
 * Stand-in for the lite-http client library (com.litesuits.http), which no registry serves:
 * a request for LiteHttpClient: URL, method (GET unless set), headers and params.
 * A POST with params sends them as one UTF-8 body: "name=value" pairs URL-encoded and joined by
 * "&", except that a param with an empty name adds its value as it is. So the app's one
 * addParam("", signedJson) sends the signed JSON text itself as the body, under the
 * "Content-Type: application/json" header it adds (the Content-Type is the form type otherwise).
 */
package com.litesuits.http.request;

import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.request.content.HttpBody;
import com.litesuits.http.request.content.StringBody;
import com.litesuits.http.request.param.HttpMethod;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class Request {

    private final String url;
    private HttpMethod method = HttpMethod.Get;
    private final List<NameValuePair> headers = new ArrayList<NameValuePair>();
    private final List<NameValuePair> params = new ArrayList<NameValuePair>();

    public Request(String url) {
        this.url = url;
    }

    public Request setMethod(HttpMethod method) {
        this.method = method;
        return this;
    }

    public Request addHeader(String name, String value) {
        headers.add(new NameValuePair(name, value));
        return this;
    }

    public Request addParam(String name, String value) {
        params.add(new NameValuePair(name, value));
        return this;
    }

    public String getUrl() {
        return url;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public List<NameValuePair> getHeaders() {
        return headers;
    }

    public HttpBody getHttpBody() {
        if (params.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        try {
            for (NameValuePair param : params) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                String value = String.valueOf(param.getValue());
                sb.append(param.getName().isEmpty() ? value : URLEncoder.encode(param.getName(), "UTF-8")
                        + "=" + URLEncoder.encode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return new StringBody(sb.toString(), "application/x-www-form-urlencoded; charset=UTF-8");
    }
}
