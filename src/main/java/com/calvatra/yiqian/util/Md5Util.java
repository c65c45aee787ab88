/*
 * Hashes a string with MD5 and returns the 16-byte digest as 32 lowercase hex characters.
 */
package com.calvatra.yiqian.util;

import java.security.MessageDigest;

/**
 * md5加密工具类
 */
public class Md5Util {

    /**
     * MD5加密.
     * 
     * @param val
     *            :字符串
     */
    public static String md5(String val) {
        // If hashing fails, a copy of the unhashed input is returned.
        String ret = new String(val);
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input can hash differently
            // under other charsets.
            byte[] b = md.digest(val.getBytes());
            ret = bytesToHex(b);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
    
    protected static final String bytesToHex(byte[] bytes) {
        StringBuilder md5StrBuff = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // Bytes below 0x10 get a leading zero, so 0x0a becomes 0a and every byte takes two
            // characters.
            if (((int) bytes[i] & 0xFF) < 0x10)
                md5StrBuff.append("0");
            md5StrBuff.append(Integer.toString(bytes[i] & 0xFF, 16));
        }
        return md5StrBuff.toString();
    }
}
