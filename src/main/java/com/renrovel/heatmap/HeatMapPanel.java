/*
 * Builds the heat map settings panel as a vertical stack: a title, a group of five time-range
 * radio buttons, and a row with cancel and confirm. Sizes come from GlobalConfig.requestCount and
 * errorCount, which the window code also uses as the overlay's pixel width and height. Checking a
 * radio button reloads the click counts for that range on a background thread. Cancel hides every
 * overlay and brings back the floating button. Confirm hides them and shows the click list.
 */
package com.renrovel.heatmap;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renrovel.core.GlobalConfig;

import java.util.Date;

/**
 * 面板窗口
 */
public class HeatMapPanel extends LinearLayout
{
    /**
     * Taken from the application context when the panel is built, and passed to both button
     * handlers.
     */
    private WindowManager windowManager = (WindowManager) GlobalConfig.getAppContext().getSystemService(Context.WINDOW_SERVICE);

    public TextView titleView;


    /**
     * Static, so each new panel replaces these references, and only the latest panel's buttons are
     * reachable here.
     */
    public static RadioGroup timeRangeGroup;
    public static RadioButton todayRadio;
    public static RadioButton last1DayRadio;
    public static RadioButton last3DaysRadio;
    public static RadioButton last7DaysRadio;
    public static RadioButton last15DaysRadio;

    // 布局参数, 单位是像素px
    public HeatMapPanel(Context context)
    {
        super(context);

        setOrientation(VERTICAL);

        // Base unit for the layout: 80% of requestCount. With 1080, margin is 864, so the title
        // margin is 864/30 = 28 px.
        int margin = (int)(GlobalConfig.requestCount * 0.8);

        titleView = new TextView(GlobalConfig.getAppContext());
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(margin/30, margin/30, 0, 0);
        lp.gravity = Gravity.LEFT;
        titleView.setText("开启热图");
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(20);
        titleView.setLayoutParams(lp);
        addView(titleView);

        timeRangeGroup = new RadioGroup(GlobalConfig.getAppContext());

        todayRadio = new RadioButton(GlobalConfig.getAppContext());
        todayRadio.setText("今日点击量");
        todayRadio.setTextColor(Color.BLACK);

        last1DayRadio = new RadioButton(GlobalConfig.getAppContext());
        last1DayRadio.setText("近1日点击量");
        last1DayRadio.setTextColor(Color.BLACK);

        last3DaysRadio = new RadioButton(GlobalConfig.getAppContext());
        last3DaysRadio.setText("近3日点击量");
        last3DaysRadio.setTextColor(Color.BLACK);

        last7DaysRadio = new RadioButton(GlobalConfig.getAppContext());
        last7DaysRadio.setText("近7日点击量");
        last7DaysRadio.setTextColor(Color.BLACK);

        last15DaysRadio = new RadioButton(GlobalConfig.getAppContext());
        last15DaysRadio.setText("近15日点击量");
        last15DaysRadio.setTextColor(Color.BLACK);

        timeRangeGroup.addView(todayRadio, 0);
        timeRangeGroup.addView(last1DayRadio, 1);
        timeRangeGroup.addView(last3DaysRadio, 2);
        timeRangeGroup.addView(last7DaysRadio, 3);
        timeRangeGroup.addView(last15DaysRadio, 4);

        // For example, a group width of 864*7/8 = 756 px, with a height of a quarter of
        // errorCount.
        lp = new LayoutParams(margin*7/8,  (int)(GlobalConfig.errorCount * 0.25));
        lp.setMargins(margin/16, margin/20, 0, 0);
        timeRangeGroup.setLayoutParams(lp);

        addView(timeRangeGroup);

        // The listener is registered before the check below, so the initial check also triggers a
        // load.
        timeRangeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // 重新加载点击数据
                loadClickStats(group.indexOfChild(group.findViewById(checkedId)) + 1);
            }
        });

        // Fires the listener with position 0, which loads today's counts as soon as the panel is
        // built.
        timeRangeGroup.check(todayRadio.getId());

        TextView cancelView = new TextView(GlobalConfig.getAppContext());
        cancelView.setText("取消");
        cancelView.setTextColor(Color.BLUE);
        lp = new LayoutParams(margin/4, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        cancelView.setLayoutParams(lp);


        TextView okView = new TextView(GlobalConfig.getAppContext());
        okView.setText("确认");
        okView.setTextColor(Color.BLUE);
        lp = new LayoutParams(margin/4, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        okView.setLayoutParams(lp);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every overlay is hidden first, including the floating button, which is then put
                // back on its own.
                HeatMapService.refreshOverlays(windowManager);

                TouchOverlay.restoreFloatButton(windowManager);
            }
        });

        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            public void onClick(View v) {
                // Clears the panel and the other overlays before the click list window is shown.
                HeatMapService.refreshOverlays(windowManager);

                TouchOverlay.showList(windowManager);
            }
        });

        LinearLayout lineLayout = new LinearLayout(GlobalConfig.getAppContext());
        lineLayout.setOrientation(HORIZONTAL);
        lineLayout.addView(cancelView);
        lineLayout.addView(okView);
        // The button row spans the full requestCount width, with a left margin of half the base
        // unit.
        lp = new LayoutParams(GlobalConfig.requestCount,  LayoutParams.WRAP_CONTENT);
        lp.setMargins(margin/2, margin/16, 0, 0);
        lineLayout.setLayoutParams(lp);

        addView(lineLayout);
    }

    // offsets in days, indexed by the checked radio button position plus one
    public static void loadClickStats(final int timeRange)
    {
        // 加载统计数据
        final long ts = System.currentTimeMillis();

        // The index is the checked radio position plus one, so 1 to 5 follow the order the
        // buttons were added; slot 0 is padding, and any other value throws
        // ArrayIndexOutOfBoundsException.
        final int[] clickOffsetTsArray = {0, 0, 1, 3, 7, 15};
        final int[] endOffsetTsArray = {0, 0, 1, 1, 1, 1};

        // For example, timeRange 4 (7 days) gives a start 7 days ago and an end of yesterday.
        // Index 1 gives today for both dates, and index 2 gives yesterday for both.
        final String startDate = GlobalConfig.dayFormat.format(new Date(ts - clickOffsetTsArray[timeRange] * 86400 * 1000L));
        final String endDate = GlobalConfig.dayFormat.format(new Date(ts - endOffsetTsArray[timeRange] * 86400 * 1000L));

        // The request runs off the calling thread, so the radio listener returns at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The page topic is read when the thread runs, not when the range was chosen.
                HeatMapService.loadClickData(ActivityTracker.getCurrentPageTopic(), startDate, endDate);
            }
        }).start();
    }

}
