/*
 * Stand-in for the lite-http client library (com.litesuits.http), which no registry serves:
 * the body a POST sends, with the Content-Type it is sent under.
 */
package com.litesuits.http.request.content;

import java.io.IOException;
import java.io.OutputStream;

public abstract class HttpBody {

    public abstract String getContentType();

    public abstract void writeTo(OutputStream out) throws IOException;
}
