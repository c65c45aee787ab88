/*
 * Stand-in for the lite-http client library (com.litesuits.http), which no registry serves:
 * a request whose result is the reply's body as text.
 */
package com.litesuits.http.request;

public class StringRequest extends AbstractRequest<String> {

    public StringRequest(String url) {
        super(url);
    }
}
