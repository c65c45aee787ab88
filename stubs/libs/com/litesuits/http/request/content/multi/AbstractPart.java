/*
 * Stand-in for the lite-http client library (com.litesuits.http), which no registry serves:
 * one part of a multipart/form-data body.
 */
package com.litesuits.http.request.content.multi;

import java.io.IOException;
import java.io.OutputStream;

public abstract class AbstractPart {

    protected final String key;

    protected AbstractPart(String key) {
        this.key = key;
    }

    /** Writes the part's own headers (after Content-Disposition) and content. */
    protected abstract void writeTo(OutputStream out) throws IOException;

    void write(OutputStream out, String boundary) throws IOException {
        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + key + "\"").getBytes("UTF-8"));
        writeTo(out);
        out.write("\r\n".getBytes("UTF-8"));
    }
}
