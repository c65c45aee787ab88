/*
 * Encodes bytes as single-line Base64 and decodes Base64 text back. Decoding with DEFAULT also
 * accepts line breaks.
 */
package com.calvatra.yiqian.util;

import android.util.Base64;

/**
 * Base64 text for the bytes that SignUtil encrypts and decrypts.
 */
public class CodecUtil {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
