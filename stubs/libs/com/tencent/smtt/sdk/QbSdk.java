/*
 * Stand-in for the X5 web engine's setup call (com.tencent.smtt, a renderer that can't be had):
 * the app's web views hand on to android.webkit, so there is no engine to load and the callback
 * hears at once that the system view is ready.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean x5Loaded);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
