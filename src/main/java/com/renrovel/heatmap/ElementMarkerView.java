/*
 * Outlines the elements in TouchOverlay.clickObjects by their editing state. An element whose key
 * has an entry in HeatMapService.clickObjMap gets a blue-tinted box. Otherwise, one that carries a
 * label gets a green-tinted box. Elements with neither get no box. Boxes use the same status-bar
 * shift as the click count view, so the two overlays line up.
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

public class ElementMarkerView extends View {

    public ElementMarkerView(Context context) {
        super(context);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onDraw(Canvas canvas) {
        if(TouchOverlay.clickObjects != null && TouchOverlay.clickObjects.size() > 0)
        {
            Paint edited = new Paint();
            edited.setStrokeWidth (5);
            edited.setColor(Color.parseColor("#774F94CD"));

            Paint labeled = new Paint();
            labeled.setStrokeWidth (5);
            labeled.setColor(Color.parseColor("#7700FF00"));

            Paint notEdited = new Paint();
            notEdited.setColor(Color.RED);
            notEdited.setTextSize(40);
            notEdited.setFakeBoldText(true);   // 设置字粗体

            for(ClickObjectInfo elem : TouchOverlay.clickObjects) {
                // Being edited takes precedence over having a label, because of the else-if below.
                boolean isEdited = HeatMapService.clickObjMap.containsKey(elem.key);
                // A null label and the placeholder "-" both count as no label.
                boolean hasLabel = (elem.label != null && ! "-".equals(elem.label));

                if(isEdited) {
                    // 如果已编辑，蓝色外圈
                    float top = elem.y - ShakeScreenshot.getStatusBarHeight(GlobalConfig.getAppContext());
                    canvas.drawRoundRect(elem.x, top, elem.x + elem.width, top + elem.height, 5, 5, edited);
                } else if(hasLabel) {
                    // 如果已标注，绿色外圈
                    float top = elem.y - ShakeScreenshot.getStatusBarHeight(GlobalConfig.getAppContext());
                    canvas.drawRoundRect(elem.x, top, elem.x + elem.width, top + elem.height, 5, 5, labeled);
                }
            }
        }
    }
}
