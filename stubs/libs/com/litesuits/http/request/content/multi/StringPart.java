/*
 * Stand-in for the lite-http client library (com.litesuits.http), which no registry serves:
 * a text field of a multipart body, in UTF-8.
 */
package com.litesuits.http.request.content.multi;

import java.io.IOException;
import java.io.OutputStream;

public class StringPart extends AbstractPart {

    private final String value;

    public StringPart(String key, String value) {
        super(key);
        this.value = value;
    }

    @Override
    protected void writeTo(OutputStream out) throws IOException {
        out.write(("\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + value).getBytes("UTF-8"));
    }
}
