/*
 * Reports page views to AppTrack, but only while WebBridgeHelper.isAvailable is true for the given
 * context; otherwise every method does nothing. Apart from trackView, which passes the title
 * through unchanged, the third argument is a query-style string built from the parameters.
 */
package com.calvatra.yiqian.util;

import android.content.Context;

import com.calvatra.yiqian.b.WebBridgeHelper;
import com.renrovel.apptrack.AppTrack;

public class TrackUtil {

    public static void trackView(final Context context, String page, String classId, String title) {
        if (WebBridgeHelper.isAvailable(context)) {
            AppTrack.countView(page, classId, title);
        }
    }

    public static void trackViewWithParam(final Context context, String page, String classId, String param) {
        if (WebBridgeHelper.isAvailable(context)) {
            String extParam = "&ozsru=" + param;
            AppTrack.countView(page, classId, extParam);
        }
    }

    public static void trackOrder(final Context context, String page, String classId, String orderid, String param) {
        if (WebBridgeHelper.isAvailable(context)) {
            // Values are appended without encoding; for example, param "p1" and orderid "o9" give
            // "&ozsru=p1&orderid=o9".
            String extParam = "&ozsru=" + param + "&orderid=" + orderid;
            AppTrack.countView(page, classId, extParam);
        }
    }

    public static void trackUser(final Context context, String page, String classId, String param) {
        if (WebBridgeHelper.isAvailable(context)) {
            // The same param fills both ozsru and userid, so "u1" gives "&ozsru=u1&userid=u1".
            String extParam = "&ozsru=" + param + "&userid=" + param;
            AppTrack.countView(page, classId, extParam);
        }
    }
}
