/*
 * Builds the panel for editing one selected on-screen element: a title, a cropped screenshot of
 * the element, an editable name, and two topic rows above a save/delete button row. Both buttons
 * read TouchOverlay.selectedObject, call HeatMapService.reportClick, refresh the overlays and
 * restore the floating button, then clear the selection. Each then sleeps in 100 ms steps until
 * responseMessage is non-empty or about 2.5 s have passed. handleResult turns that message into a
 * toast and, on success, updates HeatMapService.clickObjMap. The panel sizes itself from
 * GlobalConfig.requestCount and errorCount, the same values showPanel uses as the window's width
 * and height, and onLayout stacks the children by hand.
 */
package com.renrovel.heatmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.RequiresApi;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrovel.apptrack.AppTrack;
import com.renrovel.core.GlobalConfig;
import com.renrovel.core.PngResources;

/**
 * 自定义视图面板
 */
public class ElementEditor extends LinearLayout {

    public ImageView previewImage;
    public WebView webView;
    /**
     * An empty string means no reply has arrived. Each button's wait loop tests its length, and
     * the same handler resets it to "" afterwards so the next save or delete starts clean.
     */
    public String responseMessage = "";
    public EditText nameInput;
    public TextView topicView, pageTopicView;
    WindowManager windowManager = (WindowManager) GlobalConfig.getAppContext().getSystemService(Context.WINDOW_SERVICE);

    @RequiresApi(api = 16)
    public ElementEditor(Context context) {
        super(context);
        // Each full-width row is 90% of requestCount. For example, 1080 gives (int) 972.0 = 972
        // px.
        int customViewWidth = (int) (GlobalConfig.requestCount * 0.9);

        TextView textView = new TextView(GlobalConfig.getAppContext());
        textView.setTag("customViewCenterHor");
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        textView.setText("定制点击元素");
        textView.setTextColor(Color.DKGRAY);
        textView.setTextSize(25);
        textView.setLayoutParams(layoutParams);
        textView.requestLayout();
        addView(textView);

        // capturePreview must run before previewImage is used below, because it creates
        // previewImage on first call. TouchOverlay.selectedObject must be non-null here and at the
        // name and topic rows further down.
        capturePreview(TouchOverlay.selectedObject);
        // The preview is 15% of errorCount tall. For example, 1920 gives 288 px.
        layoutParams = new LayoutParams(customViewWidth, (int) (GlobalConfig.errorCount * 0.15));
        previewImage.setLayoutParams(layoutParams);
        addView(previewImage);

        LayoutParams labelLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        TextView nameLabel = new TextView(GlobalConfig.getAppContext());
        nameLabel.setText("当前对象名称：");
        nameLabel.setTextColor(Color.DKGRAY);
        nameLabel.setTextSize(16);
        nameLabel.setLayoutParams(labelLayoutParams);
        addView(nameLabel);

        nameInput = new EditText(GlobalConfig.getAppContext());
        nameInput.setText(TouchOverlay.selectedObject.text);
        nameInput.setTextColor(Color.BLACK);
        nameInput.setBackgroundColor(Color.WHITE);
        nameInput.setTextSize(18);
        layoutParams = new LayoutParams(customViewWidth, LayoutParams.WRAP_CONTENT);
        nameInput.setLayoutParams(layoutParams);
        addView(nameInput);

        labelLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        TextView topicLabel = new TextView(GlobalConfig.getAppContext());
        topicLabel.setText("当前页面主题：");
        topicLabel.setTextColor(Color.DKGRAY);
        topicLabel.setTextSize(16);
        topicLabel.setLayoutParams(labelLayoutParams);
        addView(topicLabel);

        topicView = new TextView(GlobalConfig.getAppContext());
        topicView.setBackgroundColor(Color.LTGRAY);
        topicView.setText(ActivityTracker.getCurrentPageTopic());
        topicView.setTextColor(Color.BLACK);
        topicView.setTextSize(18);
        layoutParams = new LayoutParams(customViewWidth, LayoutParams.WRAP_CONTENT);
        topicView.setLayoutParams(layoutParams);
        addView(topicView);

        labelLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        TextView pageTopicLabel = new TextView(GlobalConfig.getAppContext());
        pageTopicLabel.setText("当前对象所属页面主题：");
        pageTopicLabel.setTextColor(Color.DKGRAY);
        pageTopicLabel.setTextSize(16);
        pageTopicLabel.setLayoutParams(labelLayoutParams);
        addView(pageTopicLabel);

        pageTopicView = new TextView(GlobalConfig.getAppContext());
        pageTopicView.setBackgroundColor(Color.LTGRAY);
        pageTopicView.setText(TouchOverlay.selectedObject.label);
        pageTopicView.setTextColor(Color.BLACK);
        pageTopicView.setTextSize(18);
        layoutParams = new LayoutParams(customViewWidth, LayoutParams.WRAP_CONTENT);
        pageTopicView.setLayoutParams(layoutParams);
        addView(pageTopicView);

        LinearLayout buttonLayout = new LinearLayout(GlobalConfig.getAppContext());
        buttonLayout.setTag("buttonBottom");
        buttonLayout.setOrientation(HORIZONTAL);
        // One LayoutParams object is given to both buttons, so the margin set after confirmButton
        // takes it (width/9) is the one both carry at layout time. With a width of 972, each
        // button is 324 px wide with a 108 px left margin.
        layoutParams = new LayoutParams(customViewWidth / 3, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(customViewWidth / 18, 0, 0, 0);
        Button confirmButton = new Button(GlobalConfig.getAppContext());
        buttonLayout.addView(confirmButton);
        Button removeButton = new Button(GlobalConfig.getAppContext());
        buttonLayout.addView(removeButton);

        confirmButton.setLayoutParams(layoutParams);
        layoutParams.setMargins(customViewWidth / 9, 0, 0, 0);
        confirmButton.setBackground(PngResources.createRoundedDrawable(Color.parseColor("#ADB7E6"), Color.BLACK, 3));
        confirmButton.setTextColor(Color.BLACK);
        confirmButton.setTextSize(20);
        confirmButton.setText("保存");

        removeButton.setLayoutParams(layoutParams);
        removeButton.setBackground(PngResources.createRoundedDrawable(Color.parseColor("#ADB7E6"), Color.BLACK, 3));
        removeButton.setTextColor(Color.BLACK);
        removeButton.setTextSize(20);
        removeButton.setText("删除");

        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs only when this comparison is unequal. The report, refresh, clearing and
                // wait below all sit inside that branch.
                if (!nameInput.getText().equals(HeatMapService.clickObjMap.get(TouchOverlay.selectedObject.key))) {

                    // 已配置的对象为修改（2），否则为新增（1）
                    String actionType = HeatMapService.clickObjMap.containsKey(TouchOverlay.selectedObject.key) ? "2" : "1";

                    // 获取上报参数
                    String objectKey = TouchOverlay.selectedObject.key;
                    String objectName = nameInput.getText().toString();
                    String pageTopic = topicView.getText().toString();

                    // The report is sent before the overlays are refreshed and before the floating
                    // button is put back. The wait that follows blocks this click handler until a
                    // reply arrives or time runs out.
                    HeatMapService.reportClick(objectKey, objectName, pageTopic, actionType);
                    HeatMapService.refreshOverlays(windowManager);
                    TouchOverlay.restoreFloatButton(windowManager);
                    // The selection is cleared here, so what is read after it is copied first:
                    // the key into a local, the xpath by reportClick; handleResult and bindInfo
                    // must not read selectedObject after this point.
                    TouchOverlay.selectedObject = null;

                    // 等待结果返回
                    long start = System.currentTimeMillis();
                    // A do-while sleeps at least once. The loop stops when responseMessage is
                    // non-empty or when more than 2500 ms have elapsed, which is roughly 25 to 26
                    // sleeps of 100 ms.
                    do {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } while (responseMessage.length() <= 0 && (System.currentTimeMillis() - start) <= 2500);

                    // The true flag tells handleResult to store objectName under objectKey on
                    // success. The key was copied before the selection was cleared.
                    handleResult(true, objectKey, objectName);
                    responseMessage = "";  // 清空处理状态
                }
            }
        });

        removeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The key and inputs are read while selectedObject is still set, since it is
                // nulled a few lines below.
                String objectKey = TouchOverlay.selectedObject.key;
                String objectName = nameInput.getText().toString();
                String pageTopic = topicView.getText().toString();

                // Action code "3" is sent for removal, alongside "1" for a new object and "2" for
                // a changed one in the save handler.
                HeatMapService.reportClick(objectKey, objectName, pageTopic, "3");
                HeatMapService.refreshOverlays(windowManager);
                TouchOverlay.restoreFloatButton(windowManager);
                TouchOverlay.selectedObject = null;

                // 等待结果返回
                long start = System.currentTimeMillis();
                do {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } while (responseMessage.length() <= 0 && (System.currentTimeMillis() - start) <= 2500);

                // 处理返回结果
                handleResult(false, objectKey, objectName);
                responseMessage = "";  // 清空处理状态
            }
        });

        LayoutParams buttonLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonLayout.setLayoutParams(buttonLayoutParams);
        addView(buttonLayout);
    }

    /**
     * 处理返回结果
     *
     * @param confirm   是否确认
     * @param objectKey 对象唯一标识
     * @param objectName 对象名称
     */
    public void handleResult(boolean confirm, String objectKey, String objectName) {
        // Branches are tested in order. An empty message is reported as a network timeout, "true"
        // counts as success, one fixed session text asks for a rescan, and any other text is shown
        // as-is with "！" appended.
        if (responseMessage.length() == 0) {
            Toast.makeText(GlobalConfig.getAppContext(), "网络超时！", Toast.LENGTH_LONG).show();
        } else if ("true".equals(responseMessage)) {
            Toast.makeText(GlobalConfig.getAppContext(), "配置成功！", Toast.LENGTH_LONG).show();

            // clickObjMap changes only on success. A save puts the name under the key, overwriting
            // any earlier name, and a delete removes the key. Timeouts and errors leave the map
            // untouched.
            if (confirm) {
                HeatMapService.clickObjMap.put(objectKey, objectName);
            } else {
                HeatMapService.clickObjMap.remove(objectKey);
            }
        } else if ("sessionid is invalid".equals(responseMessage)) {
            Toast.makeText(GlobalConfig.getAppContext(), "会话过期，请重新扫码！", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(GlobalConfig.getAppContext(), responseMessage + "！", Toast.LENGTH_LONG).show();
        }
    }

    @RequiresApi(api = 16)
    public void capturePreview(ClickObjectInfo clickObject) {
        // The cache is destroyed and then rebuilt so the capture shows the current screen, not an
        // older cached frame.
        View decorView = ActivityTracker.getCurrentActivity().getWindow().getDecorView();
        decorView.setDrawingCacheEnabled(true);
        decorView.destroyDrawingCache();
        decorView.buildDrawingCache();
        Bitmap bitmap = decorView.getDrawingCache();

        // The crop rectangle is the element's box. Bitmap.createBitmap throws
        // IllegalArgumentException if width or height is zero or less, or if the box reaches past
        // the edges of the screenshot.
        Bitmap outBitmap = Bitmap.createBitmap(bitmap, (int) clickObject.x, (int) clickObject.y, clickObject.width, clickObject.height);
        // The full-screen capture is recycled right after cropping, so only outBitmap is kept.
        bitmap.recycle();

        // The ImageView is created on first call only. Later calls recycle its drawing-cache
        // bitmap, if one exists, before the new crop is set.
        if (previewImage == null) {
            previewImage = new ImageView(GlobalConfig.getAppContext());
        } else {
            Bitmap previousBitmap = previewImage.getDrawingCache();
            if (previousBitmap != null) {
                previousBitmap.recycle();
            }
        }

        previewImage.setImageBitmap(outBitmap);
        previewImage.setPadding(20, 4, 20, 4);
        previewImage.requestLayout();
        previewImage.setBackground(PngResources.createRoundedDrawable(Color.parseColor("#ADB7E6"), Color.BLACK, 3));
    }

    @RequiresApi(api = 16)
    public void bindInfo(ClickObjectInfo clickObject) {
        // The preview is re-captured only once the constructor has created previewImage, so a call
        // made during construction would skip it.
        if (previewImage != null) {
            capturePreview(clickObject);
        }
        if (topicView != null) {
            // After a rebind, topicView shows the current page topic and pageTopicView shows
            // AppTrack.preCountViewTopic. topicView matches what the constructor assigns to it.
            topicView.setText(ActivityTracker.getCurrentPageTopic());
        }
        if (pageTopicView != null) {
            pageTopicView.setText(AppTrack.preCountViewTopic);
        }

        // The name field first shows the element's label, then the name saved in clickObjMap if
        // that key is present. The constructor starts from the element's text instead.
        if (nameInput != null) {
            nameInput.setText(clickObject.label);
            if (HeatMapService.clickObjMap.containsKey(clickObject.key)) {
                nameInput.setText(HeatMapService.clickObjMap.get(clickObject.key));
            }
        }

        // webView is never assigned in this class, so this runs only if another caller sets it.
        // The objkey parameter comes from TouchOverlay.selectedObject rather than the clickObject
        // argument, so the selection must still be non-null here.
        if (webView != null) {
            StringBuilder url = new StringBuilder();
            url.append(HeatMapService.baseUrl).append("/circle/getClickObjTrendGraph");
            url.append("?");
            url.append("sessionId=").append(HeatMapService.sessionId);
            url.append("&compId=").append(HeatMapService.compId);
            url.append("&mobiletype=").append("2");
            url.append("&objkey=").append(TouchOverlay.selectedObject.key);
            webView.loadUrl(url.toString());
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children are stacked top to bottom from y = 40 with 15 px gaps, indented by 5% of
        // requestCount. For example, 1080 gives (int) 54.0 = 54 px.
        int childCount = getChildCount();
        int childSpace = 15;
        int hierSpace = (int) (GlobalConfig.requestCount * 0.05);
        int childTop = 40;

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // The tagged title is centred across requestCount. For example, a 300 px title on 1080
            // starts at (1080 - 300) / 2 = 390.
            if ("customViewCenterHor".equals(child.getTag())) {
                int closeLeft = (GlobalConfig.requestCount - childWidth) / 2;
                child.layout(closeLeft, childTop, closeLeft + childWidth, childTop + childHeight);
                childTop += (childHeight + childSpace);
            } else if ("buttonBottom".equals(child.getTag())) {
                // The button row is pinned near the bottom rather than stacked, and it does not
                // advance childTop. For example, with errorCount 1920 and a 120 px row, it is
                // placed at 1920 - 240 = 1680.
                int dynamicTop = GlobalConfig.errorCount - childHeight * 2;
                child.layout(hierSpace, dynamicTop, hierSpace + childWidth, dynamicTop + childHeight);
            } else {
                child.layout(hierSpace, childTop, hierSpace + childWidth, childTop + childHeight);
                childTop += (childHeight + childSpace);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The panel takes the full size of both specs whatever their mode, and measures every
        // child against those same parent specs.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);
    }
}
