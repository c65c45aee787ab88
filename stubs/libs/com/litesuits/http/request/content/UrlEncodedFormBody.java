/*
 * Stand-in for the lite-http client library (com.litesuits.http), which no registry serves:
 * a form body, "name=value&..." with names and values URL-encoded in UTF-8.
 */
package com.litesuits.http.request.content;

import com.litesuits.http.data.NameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class UrlEncodedFormBody extends StringBody {

    public UrlEncodedFormBody(List<NameValuePair> pairs) {
        super(encode(pairs), "application/x-www-form-urlencoded; charset=UTF-8");
    }

    private static String encode(List<NameValuePair> pairs) {
        StringBuilder sb = new StringBuilder();
        try {
            for (NameValuePair pair : pairs) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(pair.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
