/*
 * Stand-in for the Pgyer crash reporter (com.pgyersdk, an outside service that can't be had): it
 * reports nothing.
 */
package com.pgyersdk.crash;

import android.content.Context;

public class PgyCrashManager {

    public static void register(Context ctx) {
    }
}
