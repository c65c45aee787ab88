/*
 * Holds the shared state and the server calls used while editing the heat map. init shows the
 * floating button once, on Android 5 and later. refreshOverlays hides every overlay window.
 * reportClick posts an element's annotation on a new thread and hands the server's result to the
 * edit panel. loadClickObjects merges the annotated elements for a page into clickObjMap.
 * loadClickData replaces clickCountMap with the counts for a page and date range. The marker and
 * count views read these two maps when they draw.
 */
package com.renrovel.heatmap;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;
import android.widget.Toast;

import com.renrovel.apptrack.AppTrack;
import com.renrovel.core.GlobalConfig;
import com.renrovel.core.LogUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HeatMapService {

    /**
     * Set only on the accepted-version path, so repeated init calls show the floating button once.
     */
    public static boolean initialized = false;

    public static String sessionId = "sessionId";
    public static String compId = "1982";

    /**
     * Read once, when the class is loaded.
     */
    public static String baseUrl = GlobalConfig.getHeatMapUrl();
    public static String otherParams = "otherParams=otherParams";


    public static void init() {
        // 打印日志
        LogUtil2.log("w", "Build.VERSION.RELEASE          " + Build.VERSION.RELEASE);

        // A string prefix check: "4.4.2" is refused, while "5.0" and "10" pass, because "10"
        // starts with "1".
        if(Build.VERSION.RELEASE != null &&
                ( Build.VERSION.RELEASE.startsWith("3")
                        || Build.VERSION.RELEASE.startsWith("4")) )
        {
            // 如果系统版本低于5.0提示信息并且不开启热图定制
            Toast.makeText(GlobalConfig.getAppContext(), "您的设备系统版本不支持移动端定制，请使用5.0以上版本系统的设备操作！", Toast.LENGTH_LONG).show();

            // Leaves initialized false, so a later call shows the toast again.
            return;
        }
        else {
            if(!initialized) {
                initialized = true;

                // 显示浮动按钮
                TouchOverlay.showFloatButton();
            }
        }
    }

    /**
     * Keys are element keys. ElementMarkerView treats any entry as meaning the element has been
     * edited.
     */
    public static Map<String, String> clickObjMap = new HashMap<String, String>();   // 对象标注

    public static void refreshOverlays(WindowManager windowManager)
    {
        // Locking on the class keeps two refreshes from interleaving their hide steps.
        synchronized (HeatMapService.class) {
            // 隐藏面板窗口
            TouchOverlay.hidePanel(windowManager);
            // 隐藏高亮、呼吸窗口
            TouchOverlay.hideHighlight(windowManager);
            // 隐藏浮动按钮
            TouchOverlay.hideFloatButton(windowManager);
            // 隐藏点击列表
            TouchOverlay.hideList(windowManager);
            // 隐藏编辑菜单
            TouchOverlay.hideMenu(windowManager);
        }
    }

    // 更新点击对象标注
    public static void reportClick(final String objKey, final String name, final String bindTopic, final String opt) {
        // Copied now: the editor clears the selection as soon as this returns.
        final String xpath = TouchOverlay.selectedObject.xpath;
        // Runs on a new thread, so the caller returns before the request is sent.
        new Thread()
        {
            @Override
            public void run() {
                List<FormParam> params = new ArrayList<FormParam>();

                params.add(new FormParam("sessionId", sessionId));
                params.add(new FormParam("opt", opt));
                params.add(new FormParam("compId", compId));
                params.add(new FormParam("mobiletype", "2"));
                // This throws NullPointerException if there is no current activity.
                params.add(new FormParam("pagetopic", ActivityTracker.getCurrentActivity().getClass().getSimpleName()));
                params.add(new FormParam("bindtopic", bindTopic));
                params.add(new FormParam("verid", AppTrack.ozav));

                params.add(new FormParam("objkey", objKey));
                params.add(new FormParam("name", name));
                params.add(new FormParam("xpath", xpath));

                String json = HttpUtil.postForm(HeatMapService.baseUrl + "/circle/updateClickObj", params);

                // The response may hold several JSON values in a row. Each one's result overwrites
                // the previous, so the edit panel ends up with the last value's result.
                JSONTokener jsonTokener = new JSONTokener(json);
                String result = "";
                while(jsonTokener.more())
                {
                    try {
                        JSONObject jsonObj = (JSONObject) jsonTokener.nextValue();
                        result = jsonObj != null ? jsonObj.getString("result") : "";

                        TouchOverlay.editPanel.responseMessage = result;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
        }.start();
    }

    /**
     * Runs on the caller's thread. It adds to clickObjMap without clearing it, so keys from
     * earlier pages stay, and a key seen again takes the new value.
     */
    public static void loadClickObjects(Activity activity) {
        List<FormParam> params = new ArrayList<FormParam>();
        params.add(new FormParam("sessionId", sessionId));
        params.add(new FormParam("compId", compId));
        params.add(new FormParam("mobiletype", "2"));
        params.add(new FormParam("pagetopic", activity.getClass().getSimpleName()));
        params.add(new FormParam("verid", AppTrack.ozav));

        String json = HttpUtil.postForm(baseUrl + "/circle/getClickObjList", params);

        JSONTokener jsonTokener = new JSONTokener(json);
        while(jsonTokener.more())
        {
            try {
                JSONObject jsonObj = (JSONObject) jsonTokener.nextValue();

                JSONArray names = jsonObj.names();
                if (names != null) {
                    for (int i = 0; i < names.length(); ++i)
                    {
                        String elemKey = names.getString(i);

                        String elemValue = jsonObj.getString(elemKey);

                        clickObjMap.put(elemKey, elemValue);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
    }

    // 加载点击事件数据
    public static Map<String, String> clickCountMap = new HashMap<String, String>();   // 标注数量
    public static void loadClickData(String pageTopic, String startDate, String endDate) {
        List<FormParam> params = new ArrayList<FormParam>();

        params.add(new FormParam("sessionId", sessionId));
        params.add(new FormParam("compId", compId));
        params.add(new FormParam("mobiletype", "2"));
        params.add(new FormParam("pagetopic", pageTopic));
        params.add(new FormParam("verid", AppTrack.ozav));
        params.add(new FormParam("startdate", startDate));
        params.add(new FormParam("enddate", endDate));

        String json = HttpUtil.postForm(baseUrl + "/circle/getClickObjData", params);

        // Cleared only after the response arrives. A parse error part way through leaves the map
        // holding just the entries read so far.
        clickCountMap.clear();

        JSONTokener jsonTokener = new JSONTokener(json);
        while (jsonTokener.more()) {
            try {
                JSONObject jsonObj = (JSONObject) jsonTokener.nextValue();

                JSONArray names = jsonObj.names();
                if (names != null) {
                    for (int i = 0; i < names.length(); ++i)
                    {
                        String elemKey = names.getString(i);

                        String elemValue = jsonObj.getString(elemKey);

                        clickCountMap.put(elemKey, elemValue);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
    }

}
