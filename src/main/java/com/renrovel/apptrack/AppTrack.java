/*
 * Static entry point for tracking. The first call from an activity does a one-time set-up for the
 * application: the device id, the push service, the heat map and the shake screenshot. Each resume
 * then wraps the content in SZFrameLayout for click counting, counts a page view and, when
 * configured, loads heat map objects and listens for shakes; onPause stops that listener. Every
 * event goes through send, which builds one query string and issues one GET on a single worker
 * thread. A user id taken from a view event's ext is added to later events until clearOzsru.
 */
package com.renrovel.apptrack;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calvatra.yiqian.R;
import com.renrovel.core.CryptoUtil;
import com.renrovel.core.GlobalConfig;
import com.renrovel.core.LogUtil2;
import com.renrovel.heatmap.ActivityTracker;
import com.renrovel.heatmap.HeatMapService;
import com.renrovel.heatmap.ShakeScreenshot;
import com.renrovel.pushmsg.NotificationPusher;
import com.renrovel.pushmsg.NotificationService;
import com.renrovel.pushmsg.PushRegistry;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 统计入口：应用打开、页面浏览、点击计数，并在 Activity 恢复时启动推送、热图定制与摇一摇截图。
 * Events go to {count setting}/count as a query string, one request each, in the order counted.
 */
public class AppTrack {

    // SZFrameLayout 自动统计点击
    public static boolean AUTO_CLICK_SWITCH = true;
    /**
     * Not read by the code shown here.
     */
    public static String AUTO_FLAG_STR = "1";
    // View.setTag(TAG_ID, id) 指定点击对象的标识
    public static int TAG_ID = R.id.track_tag;

    // Activity 类名 -> 页面标题 / 页面主题 / 附加参数
    public static Map<String, String> activityTitleMap = new HashMap<String, String>();
    public static Map<String, String> activityTopicMap = new HashMap<String, String>();
    /**
     * Keyed by Activity class name; onResume sends the map for the resumed class as extra query
     * pairs, and sends none when the class has no entry.
     */
    public static Map<String, Map<String, String>> activityPageOzprmMap = new HashMap<String, Map<String, String>>();
    // 手动统计的 Activity：其自动点击带 ozfilter=1
    public static Set<String> ozManualActivitySet = new HashSet<String>();
    // 作为整体计点击的控件类名（SimpleName）
    public static Set<String> ozMonitorViewClasses = new HashSet<String>();

    public static String ozav = "";
    public static String preCountViewTopic = "";

    private static String ozChannel = "";
    private static long openIntervalSecond = 0L;
    /**
     * Taken from an "ozsru=" in countView's ext and added to every later event until clearOzsru
     * sets it back to null.
     */
    private static String ozsru = null;
    private static String deviceId = "";
    private static ShakeScreenshot shakeScreenshot = null;
    /**
     * A single thread sends the requests one at a time, in the order send queued them.
     */
    private static final ExecutorService sender = Executors.newSingleThreadExecutor();

    public static void setShowLog(boolean showLog) {
        LogUtil2.showLog = showLog;
    }

    public static void setOzChannel(String channel) {
        ozChannel = channel;
    }

    public static void setOzAppVer(String appVer) {
        ozav = appVer;
    }

    /** The app version as its version code (version B's MainTabActivity). */
    public static void setOzAppVer(int versionCode) {
        // A version code of 12 is sent as ozav "12".
        setOzAppVer(String.valueOf(versionCode));
    }

    public static void setOpenIntervalSecond(long seconds) {
        openIntervalSecond = seconds;
    }

    public static String getCompanyId() {
        return GlobalConfig.getCompanyId();
    }

    // 开始统计：距上次打开不足 openIntervalSecond 秒的打开不计数
    public static void countAppOpen(Activity activity) {
        init(activity);
        SharedPreferences prefs = activity.getSharedPreferences(GlobalConfig.SETTINGS, Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        // A first launch reads 0, so it is always counted. With openIntervalSecond 30 and the last
        // open 20 s ago, 20000 < 30000 and nothing is sent. The time is stored either way, so
        // every open starts a new window, and an interval of 0 counts every open.
        long lastOpen = prefs.getLong("track_last_open", 0L);
        prefs.edit().putLong("track_last_open", now).apply();
        if (now - lastOpen >= openIntervalSecond * 1000L) {
            send("open", activity.getClass().getSimpleName(), "");
        }
    }

    public static void onResume(Activity activity) {
        // init must run first; it sets the application context that every setting read depends on.
        init(activity);
        ActivityTracker.setCurrentActivity(activity);
        wrapContent(activity);

        String clzName = activity.getClass().getName();
        // The topic comes from ActivityTracker after the activity has been set as current just
        // above.
        countView(ActivityTracker.getCurrentPageTopic(), activityPageOzprmMap.get(clzName));

        // A new thread is started on every resume, so loading the heat map stays off the main
        // thread.
        if (HeatMapService.initialized && HeatMapService.baseUrl.length() > 0) {
            final Activity resumed = activity;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    HeatMapService.loadClickObjects(resumed);
                }
            }).start();
        }
        if (shakeScreenshot != null) {
            // The listener is registered on each resume and removed in onPause, so it is active
            // only while an activity is in front.
            SensorManager sm = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
            sm.registerListener(shakeScreenshot, sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        }
    }

    public static void onPause(Activity activity) {
        if (shakeScreenshot != null) {
            ((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE)).unregisterListener(shakeScreenshot);
        }
    }

    // 退出登录：不再随事件上报用户标识
    public static void clearOzsru() {
        ozsru = null;
    }

    public static void setActivityTopic(Activity activity, String topic) {
        activityTopicMap.put(activity.getClass().getName(), topic);
    }

    public static void countView(String topic) {
        countView(topic, null);
    }

    public static void countView(String topic, Map<String, String> params) {
        preCountViewTopic = topic;
        send("view", topic, query(params));
    }

    // ext 原样拼接在查询串后，如 "&ozsru=..."；其中的 ozsru 随后续事件一并上报
    public static void countView(String page, String classId, String ext) {
        preCountViewTopic = page;
        // With ext "&ozsru=abc&x=1", at is 1 and the value starts 6 characters later; it ends at
        // the next '&', giving "abc". With no '&' after it, the value runs to the end of ext.
        int at = ext.indexOf("ozsru=");
        if (at >= 0) {
            int end = ext.indexOf('&', at);
            ozsru = ext.substring(at + 6, end < 0 ? ext.length() : end);
        }
        // ext is appended as given and is not encoded, so the caller must pass it ready for a
        // query; because it holds ozsru=, send adds no second one.
        send("view", page, "&ozclass=" + CryptoUtil.urlEncode(classId) + ext);
    }

    // clickInfo: "objId*class*rawX*rawY*-*-"，各段已编码
    public static void countClick(String topic, String clickInfo, Map<String, String> params) {
        // clickInfo is not encoded here, so its parts must arrive encoded.
        send("click", topic, "&ozclick=" + clickInfo + query(params));
    }

    // 网页本身不含子控件：把它的类计为整体点击对象
    public static void initWebView(View webView) {
        ozMonitorViewClasses.add(webView.getClass().getSimpleName());
    }

    /**
     * Sets the library up the first time it sees this application: the push service, the heat
     * map's float button and the shake screenshot start only when their server setting is set.
     */
    private static void init(Activity activity) {
        // The application context is the same for every activity, so the set-up below runs once
        // per process.
        Context app = activity.getApplicationContext();
        if (GlobalConfig.getAppContext() == app) return;
        // This must come before the reads below, since GlobalConfig.getSetting returns "" while no
        // context is set.
        GlobalConfig.setAppContext(app);
        // Settings.Secure can return null; send swaps that for "".
        deviceId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);

        // An empty push host means no push listener and no NotificationService are started.
        if (GlobalConfig.getServerHost().length() > 0) {
            PushRegistry.setMessageListener(new NotificationPusher());
            app.startService(new Intent(app, NotificationService.class));
        }
        HeatMapService.baseUrl = GlobalConfig.getHeatMapUrl();
        if (HeatMapService.baseUrl.length() > 0) {
            HeatMapService.init();
        }
        String shakeUrl = GlobalConfig.getShakeUrl();
        // It is built after the heat map set-up and takes HeatMapService.sessionId and compId as
        // they stand at that point; an empty shake address leaves it null, and onResume and
        // onPause then skip the sensor.
        shakeScreenshot = shakeUrl.length() > 0
                ? new ShakeScreenshot(HeatMapService.sessionId, HeatMapService.compId, GlobalConfig.getShortKey(), shakeUrl) : null;
    }

    // 把 DecorView 下的整棵内容树包进 SZFrameLayout，点击由它统计
    private static void wrapContent(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View root = activity.findViewById(android.R.id.content);
        // Walks up from the content view to the ancestor that is a direct child of the decor; the
        // walk ends with null if a parent is not a View before the decor is reached.
        while (root != null && root.getParent() != decor) {
            root = root.getParent() instanceof View ? (View) root.getParent() : null;
        }
        // A root that is already wrapped is left alone, so later resumes of the same activity do
        // not nest wrappers.
        if (root == null || root instanceof SZFrameLayout) return;

        // The old position is kept so the wrapper sits where the root was among the decor's
        // children.
        int index = decor.indexOfChild(root);
        decor.removeView(root);
        SZFrameLayout wrapper = new SZFrameLayout(activity);
        // The root keeps its own layout params inside the wrapper, and the wrapper fills the
        // decor.
        wrapper.addView(root, root.getLayoutParams());
        decor.addView(wrapper, index, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Each pair becomes "&key=value" with both parts encoded, so {"a": "b c"} gives "&a=b+c"; a
     * null or empty map gives "".
     */
    private static String query(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                sb.append('&').append(CryptoUtil.urlEncode(e.getKey())).append('=').append(CryptoUtil.urlEncode(e.getValue()));
            }
        }
        return sb.toString();
    }

    private static void send(String type, String topic, String extra) {
        StringBuilder q = new StringBuilder("oztype=").append(type)
                .append("&ozcomp=").append(CryptoUtil.urlEncode(getCompanyId()))
                .append("&oztopic=").append(CryptoUtil.urlEncode(topic))
                .append("&ozch=").append(CryptoUtil.urlEncode(ozChannel))
                .append("&ozav=").append(CryptoUtil.urlEncode(ozav))
                .append("&ozdev=").append(CryptoUtil.urlEncode(deviceId == null ? "" : deviceId))
                .append("&ozts=").append(System.currentTimeMillis());
        // A user id already present in extra wins, so it is not sent twice.
        if (ozsru != null && !extra.contains("ozsru=")) {
            q.append("&ozsru=").append(CryptoUtil.urlEncode(ozsru));
        }
        q.append(extra);
        // The event is logged before the address check, so it shows up in the log even when
        // nothing is sent.
        LogUtil2.log("i", "count " + q);

        String countUrl = GlobalConfig.getCountUrl();
        // An empty count address turns event sending off.
        if (countUrl.length() == 0) return;
        final String url = countUrl + "/count?" + q;
        sender.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    // getResponseCode sends the GET and waits for the reply; a failure or timeout
                    // is only logged, and the event is not retried.
                    LogUtil2.log("i", "count " + conn.getResponseCode());
                } catch (Exception e) {
                    LogUtil2.log("w", "count failed: " + e);
                } finally {
                    if (conn != null) conn.disconnect();
                }
            }
        });
    }
}
