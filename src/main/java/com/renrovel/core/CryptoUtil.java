/*
 * Text helpers for the tracking library: UTF-8 query encoding, a lower-case MD5 hex digest and the
 * self-inverse character shift used on the push socket's lines.
 */
package com.renrovel.core;

import java.net.URLEncoder;
import java.security.MessageDigest;

public class CryptoUtil {

    public static String urlEncode(String str) {
        try {
            // URLEncoder writes a space as '+'. If encoding fails, the text is returned as it was.
            return URLEncoder.encode(str, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return str;
        }
    }

    // 32 位小写十六进制 MD5，用作控件的唯一标识
    public static String md5Hex(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff keeps a negative byte from printing as a sign-extended value, so each
                // of the 16 bytes gives two digits. If hashing fails, the result is "".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The push socket's line encoding: each printable ASCII character ('!' to '~') is moved
     * 47 places round that 94-character range, the rest stay as they are. Moving twice gives
     * the text back, so the one method both encodes and decodes.
     */
    public static String shiftEncrypt(String str) {
        StringBuilder sb = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // For 'A' (65): 65 - 33 = 32, plus 47 is 79, and 33 + 79 = 112, which is 'p'. Shifting
            // 'p' again gives (79 + 47) % 94 = 32, which is 'A' again.
            sb.append(c >= '!' && c <= '~' ? (char) ('!' + (c - '!' + 47) % 94) : c);
        }
        return sb.toString();
    }
}
