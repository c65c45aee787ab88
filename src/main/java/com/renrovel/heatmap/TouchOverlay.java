/*
 * Shows a draggable 140×140 red circle in its own window and uses it to pick on-screen elements.
 * On touch down it scans the current activity's views into clickObjects. While the finger drags,
 * it moves the button, shows a full-screen marker overlay once per gesture, and highlights the
 * element under the finger. On a short tap it refreshes the overlays, then opens either the edit
 * panel with a close button or the stats menu, depending on whether an element is selected. Static
 * fields hold one instance of each overlay window, each with its LayoutParams and a shown flag
 * that must match whether the window is attached, because WindowManager throws when a view is
 * added twice or when a view that is not attached is removed.
 */
package com.renrovel.heatmap;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.renrovel.core.GlobalConfig;
import com.renrovel.core.PngResources;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理用户点击操作，并返回与用户交互。
 * 用户点击屏幕上的某个坐标，返回该元素的基本信息。
 */
public class TouchOverlay extends View {

    /**
     * Views are created lazily and kept after being hidden, so a later show call re-adds the same
     * object with its saved params.
     */
    public static TouchOverlay floatButton;
    public static ElementEditor editPanel;
    public static View highlightView;
    public static HeatMapPanel menuView;
    public static HeatMapWindow listView;

    public static WindowManager.LayoutParams floatParams = new WindowManager.LayoutParams();
    public static boolean floatShown = false;

    private Context context;

    /**
     * Set by findTouchedObject on each drag step and read on tap. ElementEditor also reads it and
     * sets it to null after a save or delete.
     */
    public static ClickObjectInfo selectedObject;

    public static WindowManager.LayoutParams panelParams = new WindowManager.LayoutParams();
    public static boolean panelShown = false;

    public static WindowManager.LayoutParams highlightParams = new WindowManager.LayoutParams();
    public static boolean highlightShown = false;

    public static boolean menuShown = false;
    public static WindowManager.LayoutParams menuParams = new WindowManager.LayoutParams();

    public static boolean listShown = false;
    public static WindowManager.LayoutParams listParams = new WindowManager.LayoutParams();

    /**
     * showBoxes appends a marker overlay and hideBoxes removes every entry. closeViews collects
     * the close buttons, which are cleared only by hideList.
     */
    public static List<ElementMarkerView> boxViews = new ArrayList<>();
    public static List<View> closeViews = new ArrayList<>();

    /**
     * The finger's position inside the button at touch-down. It is subtracted while dragging so
     * the button keeps the same spot under the finger instead of jumping its corner there.
     */
    private float touchOffsetX;
    private float touchOffsetY;

    private float rawX;
    private float rawY;

    private float downRawX;
    private float downRawY;

    private int statusBarHeight;

    private long downTime;
    private long upTime;

    private WindowManager windowManager = (WindowManager) GlobalConfig.getAppContext().getSystemService(Context.WINDOW_SERVICE);

    // 按下后尚未显示元素边框
    private boolean moved = false;

    /**
     * Rebuilt on every ACTION_DOWN. List order matters, because findTouchedObject takes the first
     * box that contains the point.
     */
    public static List<ClickObjectInfo> clickObjects = new ArrayList<>();

    public TouchOverlay(Context context) {
        this(context, null);
        // context is assigned only in this constructor. showFloatButton uses this one, so
        // onTouchEvent gets a non-null context for the status-bar lookup.
        this.context = context;
    }

    public TouchOverlay(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    @RequiresApi(api = 21)
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        // A fully round, semi-transparent red disk is drawn over the view's measured bounds.
        // drawArc sweeps 360 degrees with useCenter set to true.
        paint.setColor(Color.parseColor("#BBFF0000"));
        canvas.drawArc(0, 0, getMeasuredWidth(), getMeasuredHeight(), 0, 360, true, paint);
    }

    /**
     * 获取状态栏高度
     *
     * @param context 上下文
     * @return 状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        // Reads the id of the platform's internal status_bar_height dimension by reflection, then
        // resolves it to pixels. Any exception leaves -1. With -1, moveFloatButton's subtraction
        // shifts the button down by 1 px instead of up.
        int statusBarHeight = -1;
        try {
            Class tClass = Class.forName("com.android.internal.R$dimen");
            Object object = tClass.newInstance();
            int height = Integer.parseInt(tClass.getField("status_bar_height").get(object).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return statusBarHeight;
    }

    @Override
    @RequiresApi(api = 16)
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // DOWN records the touch point and time, rescans the page, and sets moved to true
                // so that the first large move shows the boxes exactly once.
                statusBarHeight = getStatusBarHeight(context);
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downTime = System.currentTimeMillis();

                collectClickObjects();
                moved = true;
                break;
            case MotionEvent.ACTION_MOVE:
                rawX = event.getRawX();
                rawY = event.getRawY();
                // The boxes appear after the finger moves more than 10 px along either axis. For
                // example, going from (100, 200) to (105, 212) gives dy = 12, so they appear.
                // moved then drops to false so later moves add no more overlays.
                if (Math.abs(downRawX - rawX) > 10 || Math.abs(downRawY - rawY) > 10) {
                    if (moved) {
                        showBoxes();
                        moved = false;
                    }
                }
                // The button is moved and the highlight re-checked on every MOVE, including moves
                // inside the 10 px threshold.
                moveFloatButton(event);
                handleMove(event);
                break;
            case MotionEvent.ACTION_UP:
                hideBoxes(windowManager);
                rawX = event.getRawX();
                rawY = event.getRawY();
                upTime = System.currentTimeMillis();
                // A tap means under 800 ms and under 10 px on both axes. For example, 300 ms with
                // a 4 px drift counts, and 900 ms does not. DOWN does not reset selectedObject, so
                // a tap with no MOVE events acts on the selection left over from the previous
                // drag.
                if ((upTime - downTime < 800) && (Math.abs(downRawX - rawX) < 10) && (Math.abs(downRawY - rawY) < 10)) {
                    HeatMapService.refreshOverlays(windowManager);
                    if (selectedObject != null) {
                        showPanel(windowManager);
                        showCloseButton(windowManager);
                    } else {
                        showMenu();
                        // Stats load for whichever time range HeatMapPanel.timeRangeGroup
                        // currently has checked.
                        HeatMapPanel.loadClickStats(HeatMapPanel.timeRangeGroup.getCheckedRadioButtonId());
                    }
                }
                break;
        }
        return false;
    }

    /**
     * 扫描点击元素
     */
    @RequiresApi(api = 16)
    public void collectClickObjects() {
        // clickObjects is emptied and refilled from the current activity's decor view.
        // ShakeScreenshot refreshes its screen metrics before the walk.
        clickObjects.clear();
        Activity activity = ActivityTracker.getCurrentActivity();
        View decorView = activity.getWindow().getDecorView();
        String currentClass = activity.getClass().getName();
        ShakeScreenshot.updateScreenMetrics();
        ShakeScreenshot.collectViews(decorView, clickObjects, currentClass, "");
    }

    /**
     * 处理屏幕事件，确定选中对象
     */
    @RequiresApi(api = 16)
    private void handleMove(MotionEvent event) {
        // The highlight window is moved only when the selection switches to a different object,
        // checked by reference. When nothing is under the finger, the highlight is removed.
        ClickObjectInfo previousSelection = selectedObject;

        findTouchedObject(event);  // 找到当前触摸的元素，并更新选中对象

        if (selectedObject != null) {
            if (selectedObject != previousSelection) {
                showHighlight(windowManager, selectedObject);
            }
        } else {
            hideHighlight(windowManager);
        }
    }

    /**
     * 找寻触摸对象
     */
    private void findTouchedObject(MotionEvent event) {
        float touchX = event.getRawX();  // 获取触摸点在屏幕上的 X 坐标
        float touchY = event.getRawY();  // 获取触摸点在屏幕上的 Y 坐标

        // Starts at null, so a point inside no box clears the selection.
        selectedObject = null;  // 初始化当前选中的点击元素为空

        // 遍历页面上所有可点击元素，寻找触摸点所在的元素
        for (ClickObjectInfo clickObject : clickObjects) {
            // 判断触摸点是否位于当前元素的边界内
            if (touchX > clickObject.x && touchX < clickObject.x + clickObject.width && touchY > clickObject.y && touchY < clickObject.y + clickObject.height) {
                selectedObject = clickObject;  // 找到了触摸点所在的元素，将其设为当前选中的点击元素
                break;  // 找到一个匹配项后就退出循环，不再进行后续查找
            }
        }
    }

    /**
     * 悬浮点击按钮移动处理
     */
    private void moveFloatButton(MotionEvent event) {
        float touchX = event.getRawX();
        float touchY = event.getRawY();

        // For example, a raw touch at (500, 800) with a 70 px offset on both axes and a 63 px
        // status bar gives x = 430 and y = 667. The status bar height is subtracted on y only,
        // matching how showHighlight offsets element boxes.
        floatParams.x = (int) (touchX - touchOffsetX);
        floatParams.y = (int) (touchY - statusBarHeight - touchOffsetY);

        windowManager.updateViewLayout(this, floatParams);
    }

    /**
     * 显示悬浮点击按钮
     */
    public static void showFloatButton() {

        // On Android M and later, a missing overlay permission opens the settings screen. The code
        // does not wait for a result, and the window is added right after.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(GlobalConfig.getAppContext())) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                GlobalConfig.getAppContext().startActivity(intent);
            }
        }

        WindowManager windowManager = (WindowManager) GlobalConfig.getAppContext().getSystemService(Context.WINDOW_SERVICE);

        floatParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        floatParams.format = PixelFormat.RGBA_8888;
        // Not focusable and not touch-modal, so touches outside the 140×140 window reach the app
        // beneath it.
        floatParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        floatParams.gravity = Gravity.LEFT | Gravity.TOP;
        floatParams.x = 0;
        floatParams.y = 0;
        floatParams.width = 140;
        floatParams.height = 140;

        // Each call creates and adds a new button and replaces the static reference.
        floatButton = new TouchOverlay(GlobalConfig.getAppContext());
        windowManager.addView(floatButton, floatParams);
        floatShown = true;
    }

    /**
     * 恢复点击按钮（确保只显示一次）
     */
    public static void restoreFloatButton(WindowManager windowManager) {
        // Re-adds the existing button only when it is detached. floatParams still holds the last
        // dragged position, so the button returns where it was left.
        if (!floatShown && floatButton != null && floatParams != null) {
            windowManager.addView(floatButton, floatParams);
            floatShown = true;
        }
    }

    /**
     * 显示高亮对象
     */
    @TargetApi(21)
    @RequiresApi(api = 16)
    public static void showHighlight(WindowManager windowManager, ClickObjectInfo clickObject) {
        highlightParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
        highlightParams.format = PixelFormat.RGBA_8888;
        highlightParams.flags = 40;
        highlightParams.gravity = Gravity.LEFT | Gravity.TOP;
        highlightParams.x = (int) clickObject.x;
        // The element's screen y is moved up by the status-bar height from ShakeScreenshot, not by
        // this class's reflective lookup.
        highlightParams.y = (int) clickObject.y - ShakeScreenshot.getStatusBarHeight(GlobalConfig.getAppContext());
        highlightParams.width = clickObject.width;
        highlightParams.height = clickObject.height;

        // The first call creates, styles and adds the view. Later calls re-add it only when it has
        // been hidden. Every call ends with updateViewLayout to move the box onto the new element.
        if (highlightView == null) {
            highlightView = new View(GlobalConfig.getAppContext());
            highlightView.setEnabled(false);

            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(Color.parseColor("#11FFFFFF"));

            gradientDrawable.setCornerRadius(8.0f);
            gradientDrawable.setStroke(8, Color.parseColor("#FFFF0000"));
            highlightView.setBackground(gradientDrawable);
            windowManager.addView(highlightView, highlightParams);
            highlightShown = true;
        }

        if (!highlightShown) {
            windowManager.addView(highlightView, highlightParams);
            highlightShown = true;

        }

        windowManager.updateViewLayout(highlightView, highlightParams);
    }

    /**
     * 显示元素边框
     */
    @TargetApi(21)
    @RequiresApi(api = 16)
    public static void showBoxes() {
        // Each call adds a new full-screen ElementMarkerView sized requestCount × errorCount and
        // records it, so hideBoxes can remove it.
        WindowManager windowManager = (WindowManager) GlobalConfig.getAppContext().getSystemService(Context.WINDOW_SERVICE);

        // 定制布局
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = 40;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = GlobalConfig.requestCount;
        layoutParams.height = GlobalConfig.errorCount;

        ElementMarkerView boxView = new ElementMarkerView(GlobalConfig.getAppContext());
        windowManager.addView(boxView, layoutParams);
        boxViews.add(boxView);
    }

    /**
     * 隐藏元素边框
     */
    public static void hideBoxes(WindowManager windowManager) {
        // Runs on every ACTION_UP. An empty list does nothing, and clearing afterwards keeps a
        // second call from removing the same views again.
        for (ElementMarkerView boxView : boxViews) {
            windowManager.removeView(boxView);
        }
        boxViews.clear();
    }

    /**
     * 显示面板
     */
    @RequiresApi(api = 16)
    public static void showPanel(WindowManager windowManager) {

        panelParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        panelParams.format = PixelFormat.RGBA_8888;
        // Unlike the floating button, this window is not marked not-focusable, so it can take
        // focus and the name EditText can receive keyboard input.
        panelParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        panelParams.gravity = Gravity.LEFT | Gravity.TOP;
        panelParams.x = 0;
        panelParams.y = 0;
        panelParams.width = GlobalConfig.requestCount;
        panelParams.height = GlobalConfig.errorCount;

        // Creating ElementEditor reads selectedObject, so the first call needs a selection.
        // bindInfo then runs on every call, even right after construction, to refresh the preview,
        // topics and name.
        if (editPanel == null) {
            editPanel = new ElementEditor(GlobalConfig.getAppContext());

            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(Color.parseColor("#ADBFE6"));

            editPanel.setBackground(gradientDrawable);
            editPanel.setPadding(20, 15, 20, 15);

            windowManager.addView(editPanel, panelParams);
            panelShown = true;
        }

        if (!panelShown) {
            windowManager.addView(editPanel, panelParams);
            panelShown = true;
        }

        editPanel.bindInfo(selectedObject);
        windowManager.updateViewLayout(editPanel, panelParams);

    }

    /**
     * 显示菜单视图
     */
    @RequiresApi(api = 16)
    private void showMenu() {
        menuParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        menuParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        menuParams.gravity = Gravity.LEFT | Gravity.TOP;
        // The menu is inset 10% and 20% and sized 80% × 42% of the screen values. For example,
        // 1080 × 1920 gives x 108, y 384, width 864 and height 806.
        menuParams.x = (int) (GlobalConfig.requestCount * 0.1);
        menuParams.y = (int) (GlobalConfig.errorCount * 0.2);
        menuParams.width = (int) (GlobalConfig.requestCount * 0.8);
        menuParams.height = (int) (GlobalConfig.errorCount * 0.42);

        // Created once and kept. The shown flag alone decides whether it is added again.
        if (menuView == null) {
            menuView = new HeatMapPanel(GlobalConfig.getAppContext());
            menuView.setBackground(PngResources.createRoundedDrawable(Color.parseColor("#EEEEEE"), Color.RED, 10));
        }

        if (!menuShown) {
            windowManager.addView(menuView, menuParams);
            menuShown = true;
        }
        windowManager.updateViewLayout(menuView, menuParams);
    }

    /**
     * 显示列表
     */
    @RequiresApi(api = 16)
    public static void showList(WindowManager windowManager) {
        listParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        listParams.format = PixelFormat.RGBA_8888;
        listParams.flags = 32;
        listParams.gravity = Gravity.LEFT | Gravity.TOP;
        listParams.x = 0;
        listParams.y = 0;
        listParams.width = GlobalConfig.requestCount;
        listParams.height = GlobalConfig.errorCount;

        if (listView == null) {
            listView = new HeatMapWindow(GlobalConfig.getAppContext());
        }

        if (!listShown) {
            windowManager.addView(listView, listParams);
            listShown = true;
        }
        windowManager.updateViewLayout(listView, listParams);

        // The heat map gets the elements from the most recent touch-down scan.
        listView.showHeatMap(windowManager, clickObjects);
    }

    /**
     * 处理面板隐藏
     */
    public static void hidePanel(WindowManager windowManager) {
        // Each hide method checks its flag first, so repeated calls do nothing. The view object is
        // kept so the matching show method can re-add it.
        if (panelShown && editPanel != null) {
            windowManager.removeView(editPanel);
            panelShown = false;
        }
    }

    /**
     * 处理高亮隐藏
     */
    public static void hideHighlight(WindowManager windowManager) {
        if (highlightShown && highlightView != null) {
            windowManager.removeView(highlightView);
            highlightShown = false;
        }
    }

    /**
     * 隐藏悬浮按钮
     */
    public static void hideFloatButton(WindowManager windowManager) {
        if (floatShown && floatButton != null) {
            windowManager.removeView(floatButton);
            floatShown = false;
        }
    }

    /**
     * 隐藏菜单
     */
    public static void hideMenu(WindowManager windowManager) {
        if (menuShown && menuView != null) {
            windowManager.removeView(menuView);
            menuShown = false;
        }
    }

    /**
     * 隐藏列表
     */
    public static void hideList(WindowManager windowManager) {
        // Also removes every close button, which nothing else removes.
        for (View closeView : closeViews) {
            windowManager.removeView(closeView);
        }
        closeViews.clear();

        if (listShown && listView != null) {
            windowManager.removeView(listView);
            listShown = false;
        }
    }

    /**
     * 显示关闭按钮
     */
    public static void showCloseButton(WindowManager windowManager) {
        WindowManager.LayoutParams closeParams = new WindowManager.LayoutParams();
        closeParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        closeParams.format = PixelFormat.RGBA_8888;
        closeParams.flags = 40;
        closeParams.gravity = Gravity.LEFT | Gravity.TOP;
        // A 100×100 window in the top-right corner. For example, requestCount 1080 puts it at x =
        // 980.
        closeParams.x = GlobalConfig.requestCount - 100;
        closeParams.y = 0;
        closeParams.width = 100;
        closeParams.height = 100;

        ImageView closeButton = new ImageView(GlobalConfig.getAppContext());
        // A fresh ImageView and bitmap are built from the named bytes in PngResources on every
        // call.
        byte[] icon = PngResources.decodeBytes("closeImage");
        Bitmap bitmap = BitmapFactory.decodeByteArray(icon, 0, icon.length);
        closeButton.setImageBitmap(bitmap);

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener removes nothing itself. It refreshes the overlays and then puts
                // back the floating button.
                HeatMapService.refreshOverlays(windowManager);
                restoreFloatButton(windowManager);
            }
        });

        windowManager.addView(closeButton, closeParams);
        // Each call adds another close button. All of them stay in closeViews until hideList
        // removes them.
        closeViews.add(closeButton);
    }
}
