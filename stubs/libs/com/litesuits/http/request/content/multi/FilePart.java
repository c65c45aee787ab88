/*
 * Stand-in for the lite-http client library (com.litesuits.http), which no registry serves:
 * a file of a multipart body, sent under its name with a type guessed from that name.
 */
package com.litesuits.http.request.content.multi;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

public class FilePart extends AbstractPart {

    private final File file;

    public FilePart(String key, File file) {
        super(key);
        this.file = file;
    }

    @Override
    protected void writeTo(OutputStream out) throws IOException {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        out.write(("; filename=\"" + file.getName() + "\"\r\nContent-Type: "
                + (type == null ? "application/octet-stream" : type) + "\r\n\r\n").getBytes("UTF-8"));
        InputStream in = new FileInputStream(file);
        try {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
    }
}
