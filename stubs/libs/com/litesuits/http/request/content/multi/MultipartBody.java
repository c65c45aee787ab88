/*
 * Stand-in for the lite-http client library (com.litesuits.http), which no registry serves:
 * a multipart/form-data body of the parts added, in order.
 */
package com.litesuits.http.request.content.multi;

import com.litesuits.http.request.content.HttpBody;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class MultipartBody extends HttpBody {

    private final String boundary = "----LiteHttpBoundary" + Long.toHexString(System.nanoTime());
    private final List<AbstractPart> parts = new ArrayList<AbstractPart>();

    public MultipartBody addPart(AbstractPart part) {
        parts.add(part);
        return this;
    }

    @Override
    public String getContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        for (AbstractPart part : parts) {
            part.write(out, boundary);
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
    }
}
