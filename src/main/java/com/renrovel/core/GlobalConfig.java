/*
 * Static state shared by the tracking library. It holds the application context that AppTrack.init
 * sets, the push service and its connection flag, and the settings read through getSetting. Every
 * setting read returns "" until the context is set, so AppTrack.init must run before any server
 * address is used. getPendingSet needs the host service to be set, since it reads that service's
 * file.
 */
package com.renrovel.core;

import android.app.Service;
import android.content.Context;

import com.calvatra.yiqian.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The library's shared state and its settings. Each setting is read from the SharedPreferences
 * file "renrovel_track" under its resource name, else from that string in res/values/track.xml;
 * an empty server address leaves its part off.
 */
public class GlobalConfig {
    public static final String SETTINGS = "renrovel_track";

    private static Context appContext;
    private static Service hostService;
    /**
     * volatile so a change made from one thread is seen by others.
     */
    private static volatile boolean active = false;

    // 屏幕宽度、高度（px），由 ShakeScreenshot.updateScreenMetrics 刷新
    public static int requestCount = 0;
    public static int errorCount = 0;

    // 热图统计的起止日期格式
    public static DateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static Service getHostService() {
        return hostService;
    }

    public static void setHostService(Service service) {
        hostService = service;
    }

    // 推送长连接是否在线
    public static void setActive(boolean isActive) {
        active = isActive;
    }

    public static String getSetting(String name, int resId) {
        // Before a context is set every setting is "", which the callers treat as "feature off".
        if (appContext == null) return "";
        // A value stored under the name in the preferences overrides the string resource.
        return appContext.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE).getString(name, appContext.getString(resId));
    }

    // 事件统计服务地址
    public static String getCountUrl() {
        return getSetting("track_count_url", R.string.track_count_url);
    }

    // 热图定制服务地址（HeatMapService.baseUrl）
    public static String getHeatMapUrl() {
        return getSetting("track_heatmap_url", R.string.track_heatmap_url);
    }

    // 摇一摇截图上传地址（ShakeScreenshot.serverUrl）
    public static String getShakeUrl() {
        return getSetting("track_shake_url", R.string.track_shake_url);
    }

    // 推送长连接
    public static String getServerHost() {
        return getSetting("track_push_host", R.string.track_push_host);
    }

    public static int getServerPort() {
        // The port is parsed from the same string setting as the others.
        return Integer.parseInt(getSetting("track_push_port", R.string.track_push_port));
    }

    public static String getShortKey() {
        return getSetting("track_short_key", R.string.track_short_key);
    }

    public static String getCompanyId() {
        return getSetting("track_company_id", R.string.track_company_id);
    }

    // 已收到的推送（taskId_uid），即 KeepSocketThread 写下的 pushTaskHistory_SZ.txt
    public static Set<String> getPendingSet() {
        Set<String> keys = new HashSet<String>();
        // This reads the host service's private file, so setHostService must have been called
        // first.
        File file = hostService.getFileStreamPath("pushTaskHistory_SZ.txt");
        if (!file.exists()) return keys;
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            String line;
            // One key per line; duplicate lines collapse in the set, and a missing file gives an
            // empty set.
            while ((line = reader.readLine()) != null) {
                keys.add(line);
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return keys;
    }
}
