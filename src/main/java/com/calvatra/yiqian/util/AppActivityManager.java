/*
 * Tracks live activities in InsuranceApplication.activities and can finish them all or relaunch
 * the app. addActivity and removeActivity act on whichever activity the latest getInstance call
 * stored, so each use should go through getInstance(current) first. Every call returns the same
 * shared instance.
 */
package com.calvatra.yiqian.util;

import android.app.Activity;
import android.content.Intent;

import com.calvatra.yiqian.application.InsuranceApplication;

/**
 * 单例查应用中对所有activity的操作
 */
public class AppActivityManager {

    /**
     * Shared by all callers and replaced on every getInstance; removeActivity sets it to null, so
     * a later add without getInstance would store null.
     */
    private static Activity activity;
    private static InsuranceApplication application;

    public static final AppActivityManager getInstance(Activity activity) {
        AppActivityManager.activity = activity;
        application = (InsuranceApplication) activity.getApplicationContext();
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final AppActivityManager instance = new AppActivityManager();
    }

    /**
     * 将activity加入到application管理的list中
     */
    public void addActivity() {
        application.activities.add(activity);
    }

    /**
     * 将activity从application管理的list中移除
     */
    public void removeActivity() {
        application.activities.remove(activity);
        activity = null;
    }

    /**
     * 应用退出
     */
    public void finishAllActivities() {
        for (Activity activity : application.activities) {
            activity.finish();
        }
        // Ends the process right after finish is requested on each activity, so no code after this
        // call runs.
        System.exit(0);
    }

    /**
     * 重启应用: starts the launcher screen in a new task, then exits as finishAllActivities does
     */
    public void restartApp() {
        // Needs a launcher activity: getLaunchIntentForPackage returns null when the package has
        // none.
        Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        application.startActivity(intent);
        finishAllActivities();
    }
}
