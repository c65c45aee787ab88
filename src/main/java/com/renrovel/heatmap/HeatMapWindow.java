/*
 * Shows the click counts as a transparent, screen-sized toast-type window containing a
 * ClickCountView, then adds the close button. The count view is recorded in
 * TouchOverlay.closeViews once it has been added. The HeatMapWindow instance itself is only used
 * to call these two methods.
 */
package com.renrovel.heatmap;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.renrovel.core.GlobalConfig;

import java.util.List;

public class HeatMapWindow extends LinearLayout
{
    public HeatMapWindow(Context context) {
        super(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void addOverlay(WindowManager windowManager, List<ClickObjectInfo> elements) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();

        params.type = WindowManager.LayoutParams.TYPE_TOAST;
        // 避免拦截后退、menu等按键事件
        params.format = PixelFormat.RGBA_8888;      // 设置图片格式，效果为背景透明
        // FLAG_NOT_FOCUSABLE keeps key input with the app below. FLAG_NOT_TOUCH_MODAL lets touches
        // outside the window's bounds pass to the windows behind it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.TOP | Gravity.LEFT;   // 调整悬浮窗口至左上边

        params.x = 0;
        params.y = 0;

        // 设置悬浮窗口长宽
        params.width = GlobalConfig.requestCount;
        // Anchored at 0,0, with the same requestCount by errorCount size the panel layout is based
        // on.
        params.height = GlobalConfig.errorCount;



        ClickCountView clickView = new ClickCountView(GlobalConfig.getAppContext(), elements);

        windowManager.addView(clickView, params);
        // Recorded only after addView succeeds, so every view in the list is attached to the
        // window manager.
        TouchOverlay.closeViews.add(clickView);
    }

    // 显示点击计数
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void showHeatMap(WindowManager windowManager, List<ClickObjectInfo> elements) {
        // The count overlay is added before the close button is shown.
        this.addOverlay(windowManager, elements);
        TouchOverlay.showCloseButton(windowManager);
    }
}
