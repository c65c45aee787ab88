/*
 * Static helpers that start an activity by class through an explicit Intent, optionally adding
 * string extras, a main_index, request codes or launch flags. Helpers that finish or wait for a
 * result cast the context to Activity, so they need an Activity context. The others accept any
 * Context, but starting from a non-activity one needs NEW_TASK, which only the bSetFlags variants
 * can add.
 */
package com.calvatra.yiqian.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class ActivityNavigator {

    public static void startActivity(Context context, Class<?> cls) {
        Intent it = new Intent(context, cls);
        context.startActivity(it);
    }

    /**
     * Throws ClassCastException unless context is an Activity; the new screen is started before
     * this one is finished.
     */
    public static void startActivityAndFinish(Context context, Class<?> cls) {
        Intent it = new Intent(context, cls);
        context.startActivity(it);
        ((Activity) context).finish();
    }

    public static void startActivityWithExtras(Context context, Class<?> cls, String[][] extras) {
        Intent it = new Intent(context, cls);
        // Each row is a key/value pair, for example {{"a","1"},{"b","2"}} adds extras a=1 and b=2;
        // a row with fewer than two entries throws ArrayIndexOutOfBoundsException.
        for (int i = 0, length = extras.length; i < length; i++) {
            String key = extras[i][0];
            String value = extras[i][1];
            it.putExtra(key, value);
        }
        context.startActivity(it);
    }

    public static void startActivityWithValues(Context context, Class<?> cls, String value, String param, boolean bSetFlags) {
        Intent it = new Intent(context, cls);
        it.putExtra("intent_value", value);
        it.putExtra("intent_value_param", param);
        if (bSetFlags) {
            it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(it);
    }

    /**
     * bundleKey is stored under the extra name "page_code", and value under "intent_value".
     */
    public static void startActivityWithIndex(Context context, Class<?> cls, int mainIndex, boolean bSetFlags, String value, String bundleKey) {
        Intent it = new Intent(context, cls);
        it.putExtra("main_index", mainIndex);
        it.putExtra("intent_value", value);
        it.putExtra("page_code", bundleKey);
        if (bSetFlags) {
            it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(it);
    }

    /**
     * Request code 101 identifies this launch in the caller's onActivityResult; only SINGLE_TOP is
     * ever added here.
     */
    public static void startActivityForResult2(Context context, Class<?> cls, String value, boolean bSetFlags) {
        Intent it = new Intent(context, cls);
        it.putExtra("intent_value", value);
        if (bSetFlags) {
            it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        ((Activity) context).startActivityForResult(it, 101);
    }

    /**
     * Same as startActivityForResult2 except for request code 1002, which lets the caller tell the
     * two results apart.
     */
    public static void startActivityForResultWithRequest(Context context, Class<?> cls, String value, boolean bSetFlags) {
        Intent it = new Intent(context, cls);
        it.putExtra("intent_value", value);
        if (bSetFlags) {
            it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        ((Activity) context).startActivityForResult(it, 1002);
    }

    public static void startActivityIfResolvable(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY keeps to activities that accept CATEGORY_DEFAULT; when none matches,
        // the intent is not started, so no ActivityNotFoundException is thrown.
        List<ResolveInfo> appList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (appList.size() > 0) {
            context.startActivity(intent);
        }
    }

    public static void finishActivity(Activity activity) {
        activity.finish();
    }
}
