/*
 * Stand-in for the Pgyer crash reporter (com.pgyersdk, an outside service that can't be had): it
 * keeps the context it is registered with and reports nothing.
 */
package com.pgyersdk.crash;

import android.content.Context;

public class PgyCrashManager {

    private static Context context;

    public static void register(Context ctx) {
        context = ctx;
    }
}
