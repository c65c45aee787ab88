/*
 * Lays out the nine node image views of the gesture grid in a square and records each node's
 * bounds as a GesturePoint in a list shared with HandDrawline. HandDrawline is created here with
 * the verify mode, stored code and callback. The list is refilled on every layout pass, so the
 * drawline sees real bounds only after the first layout.
 */
package com.calvatra.yiqian.widget.hand;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calvatra.yiqian.util.GesturePoint;
import com.calvatra.yiqian.util.GestureState;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码的九宫格: nine nodes (util.GesturePoint) in a square, with HandDrawline over them; both are
 * put into the screen's frame by setParentView. Node indexes run 1..9 row by row.
 */
public class HandContentView extends ViewGroup {

    private final List<GesturePoint> points = new ArrayList<GesturePoint>();
    private final HandDrawline drawline;

    public HandContentView(Context context, boolean verifyMode, String storedCode,
                           HandDrawline.GestureCallBack callBack) {
        super(context);
        for (int i = 0; i < 9; i++) {
            addView(new ImageView(context));
        }
        drawline = new HandDrawline(context, points, verifyMode, storedCode, callBack);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The smaller side is used so the grid stays square. When that gives 0, as with an
        // unbounded height, the width alone decides the size.
        int size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        if (size == 0) {
            size = MeasureSpec.getSize(widthMeasureSpec);
        }
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // With a 900 px wide view, cell is 300 and node is 150, so node 5 (i = 4) spans 375 to 525
        // on both axes, centred in the middle cell.
        int cell = (r - l) / 3;
        int node = cell / 2;
        points.clear();
        for (int i = 0; i < 9; i++) {
            ImageView view = (ImageView) getChildAt(i);
            int left = (i % 3) * cell + (cell - node) / 2;
            int top = (i / 3) * cell + (cell - node) / 2;
            view.layout(left, top, left + node, top + node);
            GesturePoint point = new GesturePoint(left, left + node, top, top + node, view, i + 1);
            point.setState(GestureState.STATE_NORMAL);
            points.add(point);
        }
    }

    public void setParentView(FrameLayout parent) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        parent.addView(this, params);
        parent.addView(drawline, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void clearDrawlineState(long delayMs) {
        drawline.clearDrawlineState(delayMs);
    }
}
