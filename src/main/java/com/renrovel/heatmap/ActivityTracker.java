/*
 * Keeps the page currently in front as a weak reference, so tracking it never keeps a finished
 * activity in memory, and turns it into names: the full class name, the simple class name, or a
 * page topic. The topic is looked up in AppTrack.activityTopicMap by full class name and falls
 * back to the simple name. While nothing is set or the activity has been collected, both name
 * methods return "-".
 */
package com.renrovel.heatmap;

import android.app.Activity;

import com.renrovel.apptrack.AppTrack;

import java.lang.ref.WeakReference;

public class ActivityTracker {
    /**
     * Null until setCurrentActivity is first called, which is why the getter checks it before
     * calling get().
     */
    private static WeakReference<Activity> currentActivity;

    public static Activity getCurrentActivity(){
        if(currentActivity != null)
            return currentActivity.get();
        else
            return null;
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<Activity>(activity);
    }

    public static String getCurrentActivityName()
    {
        Activity activity = getCurrentActivity();

        if(activity != null)
            return activity.getClass().getName();
        else
            return "-";
    }

    public static String getCurrentActivitySimpleName()
    {
        Activity activity = getCurrentActivity();

        if(activity != null)
            return activity.getClass().getSimpleName();
        else
            return "-";
    }

    // 如果配置Activity所属主题，返回配置的主题；否则返回Activity的ClassSimpleName
    public static String getCurrentPageTopic() {
        String acName = getCurrentActivityName();

        // 如果配置Activity所属主题，返回配置的主题
        if(AppTrack.activityTopicMap.containsKey(acName))
            return AppTrack.activityTopicMap.get(acName);
        else
            return getCurrentActivitySimpleName();
    }
}
