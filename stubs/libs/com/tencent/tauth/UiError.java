/* Stand-in for the QQ SDK's error (com.tencent.tauth, see Tencent), under the shrunk field names the app reads. */
package com.tencent.tauth;

public class UiError {

    /** The error code. */
    public int a;
    /** The message. */
    public String b;
    /** The detail. */
    public String c;

    public UiError(int code, String message, String detail) {
        a = code;
        b = message;
        c = detail;
    }
}
