/*
 * Stand-in for the lite-http client library (com.litesuits.http), which no registry serves:
 * a body of text sent as it is, in UTF-8.
 */
package com.litesuits.http.request.content;

import java.io.IOException;
import java.io.OutputStream;

public class StringBody extends HttpBody {

    private final String text;
    private final String contentType;

    public StringBody(String text, String contentType) {
        this.text = text;
        this.contentType = contentType;
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(text.getBytes("UTF-8"));
    }
}
