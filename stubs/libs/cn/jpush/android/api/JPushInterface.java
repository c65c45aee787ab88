/*
 * Stand-in for the JPush push service's client (cn.jpush.android.api), which no registry serves.
 * It keeps the alias and the tags that the app sets (getTags()) and never pushes anything
 * by itself: a notification reaches the app only as a broadcast with the actions and extras below.
 */
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;

import java.util.Set;

public class JPushInterface {

    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    static String alias;
    static Set<String> tags;

    public static void setDebugMode(boolean debug) {
    }

    /**
     * Does nothing in this stub, unlike JPush, where init starts the SDK and its connection to the
     * push service.
     */
    public static void init(Context ctx) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    /** A null alias or null tags keep what was set; "" clears the alias. The callback hears 0. */
    public static void setAliasAndTags(Context ctx, String newAlias, Set<String> newTags, TagAliasCallback callback) {
        if (newAlias != null) {
            alias = newAlias;
        }
        if (newTags != null) {
            tags = newTags;
        }
        if (callback != null) {
            callback.gotResult(0, alias, tags);
        }
    }

    /** The tags last set. */
    public static Set<String> getTags() {
        return tags;
    }
}
