/*
 * Turns a quick triple shake into a screenshot upload. Accelerometer callbacks count strong
 * readings inside a one-second window; the third one, if more than four whole seconds have passed
 * since the last trigger, vibrates and posts a message to a Handler. The handler shows a toast and
 * captures the current activity's decor view from its drawing cache. Meanwhile collectViews walks
 * the same tree, recording position, text and an MD5 path key for every visible leaf under an
 * SZFrameLayout. A background thread then posts the PNG bitmap and those fields as one multipart
 * form to serverUrl + /snapshot.
 */
package com.renrovel.heatmap;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.renrovel.core.CryptoUtil;
import com.renrovel.core.GlobalConfig;
import com.renrovel.core.LogUtil2;
import com.renrovel.core.ViewVisibility;
import com.renrovel.apptrack.AppTrack;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShakeScreenshot implements SensorEventListener {

    /**
     * Default endpoint from GlobalConfig; the four-argument constructor replaces it.
     */
    public String serverUrl = GlobalConfig.getShakeUrl();

    private final int shakeWhat = 40;
    /**
     * Trigger time in whole seconds; 0 lets the first triple shake fire at once.
     */
    private long lastTriggerSeconds = 0L;
    /**
     * Start of the current shake window in milliseconds; 0 means no window is open.
     */
    private long firstShakeMillis = 0L;
    private int shakeCount = 0;

    public String sessionId, compId, appKey;

    public ShakeScreenshot(){
    }

    public ShakeScreenshot(String sessionId,String compId,String appKey,String serverUrl){
        this.sessionId = sessionId;
        this.compId = compId;
        this.appKey = appKey;
        this.serverUrl = serverUrl;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        synchronized (this) {
            float[] va = event.values;
            float x = va[0];
            float y = va[1];
            float z = va[2];

            // A reading counts as a shake only when some axis exceeds 17 in magnitude; weaker
            // readings leave the counters untouched.
            if(Math.abs(x) > 17 || Math.abs(y) > 17 || Math.abs(z) > 17){

                if(vibrator == null)vibrator = (Vibrator) GlobalConfig.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
                Message msg = new Message();
                msg.what = shakeWhat;

                long currentTimeMillis = System.currentTimeMillis();
                // With no open window firstShakeMillis is 0, so the difference is the full epoch
                // time and the reset below just reopens the window.
                long timeDifference = currentTimeMillis - firstShakeMillis;

                if(timeDifference > 1000){ //晃动间隔超过1秒，增加一轮新周期
                    shakeCount = 0;
                    firstShakeMillis = 0;
                }

                // Trace: shakes at t, t+300 and t+600 ms give counts 1, 2 and 3, which triggers; a
                // shake at t+1200 resets and starts again at 1. A difference of exactly 1000
                // neither resets nor counts.
                if(firstShakeMillis == 0 || timeDifference < 1000){
                    shakeCount++;
                    if(firstShakeMillis == 0)firstShakeMillis = currentTimeMillis;  //一轮周期内首次晃动时间
                }

                // If the cooldown blocks the trigger, the count stays at 3 or more, so any further
                // shake inside the same window tries again.
                if(shakeCount >= 3){
                    long currentSeconds = System.currentTimeMillis()/1000;

                    //触发间隔需要大于 4 秒钟
                    if(currentSeconds - lastTriggerSeconds > 4){
                        //震动200毫秒
                        vibrator.vibrate(200);

                        //触发条件被释放
                        shakeCount = 0;
                        firstShakeMillis = 0;
                        lastTriggerSeconds = currentSeconds;
                        handler.sendMessage(msg);
                    }
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    private Vibrator vibrator;//震动效果

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread
     * constructing this object; takeScreenshot runs there rather than inside the sensor callback.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case shakeWhat:
                    Toast.makeText(GlobalConfig.getAppContext(), "检测到摇晃，执行截图！", Toast.LENGTH_SHORT).show();
                    LogUtil2.log("i", "检测到摇晃，执行截图！");
                    //检测到晃动即刻截图上传
                    takeScreenshot();
                    break;
            }

        }
    };

    //获取当前手机的状态栏高度
    private static int statusBarHeight=0;

    /**
     * Looks up the status_bar_height id in the platform's internal R$dimen class by reflection and
     * resolves it to pixels; on any failure it prints the trace and returns -1.
     */
    public static int getStatusBarHeight(Context context) {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0, statusBarHeight = -1;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return statusBarHeight;
    }

    private void takeScreenshot() {
        // 1,获得当前的Activity
        Activity activity = ActivityTracker.getCurrentActivity();

        // 2,拿到对应的View
        View decorView = activity.getWindow().getDecorView();
        // The view list is gathered on this thread from the same decor view that is then drawn
        // into the bitmap; both are final so the upload thread can read them after this method
        // returns.
        final List<ClickObjectInfo> clickObjects = new ArrayList<ClickObjectInfo>();
        final String className = activity.getClass().getName();
        updateScreenMetrics();  //刷新屏幕尺寸与状态栏高度
        collectViews(decorView,clickObjects,className,"");

        // 3,开启对View的缓存
        decorView.setDrawingCacheEnabled(true);
        // 4,销毁View自带的Cache
        decorView.destroyDrawingCache();
        // 5,获得View的Cache
        decorView.buildDrawingCache();
        // 6,从View的Cache里拿出Bitmap
        final Bitmap bitmap = decorView.getDrawingCache();

        // A null cache skips the upload, and nothing retries it.
        if(bitmap != null){
            try{
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        List<FormParam> params = new ArrayList<FormParam>();

                        // Compression and the network post run on a new thread, not the handler's;
                        // the bitmap is written at full quality into memory and streamed as the
                        // snapshot part.
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                        InputStream in = new ByteArrayInputStream(baos.toByteArray());

                        params.add(new FormParam("snapshot", in ,null,System.currentTimeMillis()+".jpg","image/jpeg"));
                        params.add(new FormParam("sessionId", sessionId));
                        params.add(new FormParam("compId", compId));
                        params.add(new FormParam("mobiletype", "2"));
                        params.add(new FormParam("classname", className));
                        // Tells the server how many indexed groups, objkey0 through objHn, follow:
                        // one group per collected view.
                        params.add(new FormParam("frameObjNum", "" + clickObjects.size()));
                        for(int i=0;i<clickObjects.size();i++){
                            ClickObjectInfo info = clickObjects.get(i);
                            params.add(new FormParam("objkey"+i, info.objKey));
                            params.add(new FormParam("objtag"+i, info.viewClassName));
                            params.add(new FormParam("objtext"+i, info.text));
                            params.add(new FormParam("objxpath"+i, info.xpath));
                            params.add(new FormParam("objX"+i, ""+info.x));
                            params.add(new FormParam("objY"+i, ""+info.y));
                            params.add(new FormParam("objW"+i, ""+info.width));
                            params.add(new FormParam("objH"+i, ""+info.height));
                        }

                        HttpUtil.postMultipart(serverUrl + "/snapshot" , params);

                    }
                }).start();

            }catch(Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * Reads the default display through the application context into GlobalConfig fields and
     * refreshes the static status bar height.
     */
    public static void updateScreenMetrics(){
        DisplayMetrics all_screenMetrics = new DisplayMetrics();
        ((WindowManager)GlobalConfig.getAppContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(all_screenMetrics);
        GlobalConfig.requestCount = all_screenMetrics.widthPixels; //screenWidthPx
        GlobalConfig.errorCount = all_screenMetrics.heightPixels; //screenHeightPx
        statusBarHeight = getStatusBarHeight(GlobalConfig.getAppContext());
    }

    @RequiresApi(api = 4)
    public static void collectViews(View v, List<ClickObjectInfo> clickObjects,String decorClassName,String viewPath){

        StringBuffer ozi = null;

        if(v instanceof ViewGroup){
            ViewGroup vg = (ViewGroup) v;
            int viewCount = vg.getChildCount();

            //记录子类层级
            Map<String,Integer> subclassNumMap = new HashMap<String,Integer>();

            for (int i = 0; i < viewCount; i++) {
                View childView = vg.getChildAt(i);
                if(!ViewVisibility.isViewShown(childView))continue;


                //更新子类层级信息
                Class<?> cc = childView.getClass();

                String childClassName = cc.getName();

                int num = 0;
                // Hidden children are skipped before numbering, so indices agree with
                // findEventSrcView in SZFrameLayout, which also counts only shown siblings.
                if(subclassNumMap.containsKey(childClassName))num = subclassNumMap.get(childClassName)+1;
                subclassNumMap.put(childClassName,num);

                if(childView instanceof ViewGroup && !(childView instanceof WebView)){
                    // The root call passes an empty path, so the first segment gets no leading
                    // '--'.
                    collectViews(childView, clickObjects,decorClassName,"".equals(viewPath) ? viewPath+childClassName+"["+num+"]" : viewPath + "--" + childClassName+"["+num+"]");
                }else if(viewPath.contains("SZFrameLayout")){//只存储点击事件需要的对象信息


                    Rect rect = new Rect();
                    childView.getGlobalVisibleRect(rect);

                    ClickObjectInfo c = new ClickObjectInfo();

                    // This yields the rect's left and top edges: for left 10 and right 30, centerX
                    // is 20 and width/2 is 10, giving 10.
                    c.x = rect.centerX() - rect.width()/2;
                    c.y = rect.centerY() - rect.height()/2;
                    c.width = rect.width();
                    c.height = rect.height();

                    // Views with no visible area are left out.
                    if(c.width > 0 && c.height > 0){
                        String viewPath2 = viewPath + "--" + childClassName+"["+num+"]";

                        // When ContentFrameLayout appears past the first character, the path is
                        // cut to start at the segment containing it, e.g.
                        // A[0]--B[0]--x.ContentFrameLayout[0]--C[0] becomes
                        // x.ContentFrameLayout[0]--C[0].
                        int endIndex = viewPath2.indexOf("ContentFrameLayout");
                        if(endIndex > 0){
                            viewPath2 = viewPath2.substring(viewPath2.substring(0,endIndex).lastIndexOf("--")+2);
                        }

                        ozi = new StringBuffer(decorClassName);
                        ozi.append("--").append(viewPath2);
                        // MD5 of decorClassName, '--' and the trimmed path; key and objKey hold
                        // the same value.
                        c.key = c.objKey = CryptoUtil.md5Hex(ozi.toString());

                        c.xpath = decorClassName+"--"+viewPath2;
                        c.viewClassName = cc.getSimpleName();

                        // The AppTrack tag takes priority over the plain tag, as in
                        // SZFrameLayout's id lookup; an empty tag string falls back to '-'.
                        Object tag = childView.getTag(AppTrack.TAG_ID);
                        if(tag == null)tag = childView.getTag();

                        c.tag = "-";
                        if(tag != null && tag.toString().length() > 0)c.tag = tag.toString();

                        //type = TextView
                        if (childView instanceof TextView){
                            TextView textView = (TextView) childView;
                            if(textView.getText() != null){
                                c.text = textView.getText().toString();
                                if(c.text.length() > 50)c.text = c.text.substring(0,50);
                            }
                        }

                        clickObjects.add(c);
                    }

                }
            }
        }
    }

}
