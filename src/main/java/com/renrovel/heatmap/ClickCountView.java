/*
 * Paints the heat map counts: one translucent rounded box over each element in the list, with that
 * element's click count from HeatMapService.clickCountMap written in red near the box's top-left
 * corner. Counts are strings as the server sent them, and a key with no entry shows "0". Element y
 * values are shifted up by the status bar height before drawing.
 */
package com.renrovel.heatmap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;

import com.renrovel.core.GlobalConfig;

import java.util.List;

// 点击计数显示
public class ClickCountView extends View {

    private List<ClickObjectInfo> elements = null;

    public ClickCountView(Context context, List<ClickObjectInfo> elements) {
        super(context);

        this.elements = elements;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onDraw(Canvas canvas) {
        // A null or empty list draws nothing, leaving the window fully transparent.
        if(this.elements != null && this.elements.size() > 0)
        {
            Paint objPaint = new Paint() ;  //创建画笔

            objPaint.setStrokeWidth (5);  //设置画笔的笔宽
            objPaint.setColor(Color.parseColor("#CC4F94CD"));

            Paint countPaint = new Paint();  // 准备写数字
            countPaint.setColor(Color.RED);
            countPaint.setTextSize(40);
            countPaint.setFakeBoldText(true);   // 设置字粗体

            for(ClickObjectInfo elem : this.elements) {
                String clickCount = HeatMapService.clickCountMap.get(elem.key);
                if(clickCount == null)
                    clickCount = "0";

                // Recomputed for every element. For example, with a status bar of 60 px, an
                // element at x 100 and y 300 gets its box from (100, 240).
                float sb = ShakeScreenshot.getStatusBarHeight(GlobalConfig.getAppContext());
                float top = elem.y - sb;
                canvas.drawRoundRect(elem.x, top, elem.x + elem.width, top + elem.height, 5, 5, objPaint);

                // With text size 40, a baseline 45 px below the top keeps the digits inside the
                // box. In the same example the text starts at (105, 285).
                canvas.drawText(clickCount, elem.x + 5, top + 45, countPaint);
            }
        }
    }
}
