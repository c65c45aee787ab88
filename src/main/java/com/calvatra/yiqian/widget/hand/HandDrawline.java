/*
 * Records a gesture code. Each touch hit-tests the node rectangles and adds newly reached nodes to
 * selected, and onDraw joins them in that order. When the finger lifts, the selection becomes a
 * string of node indexes for the callback. In verify mode that string is also compared with
 * storedCode, and on a mismatch the chosen nodes are marked wrong. After a lift the view ignores
 * touches until the delayed task from clearDrawlineState resets the nodes and the selection, so a
 * caller must call it before another try is possible.
 */
package com.calvatra.yiqian.widget.hand;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.calvatra.yiqian.util.GesturePoint;
import com.calvatra.yiqian.util.GestureState;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码的连线层: lies over the nine nodes of HandContentView, joins the nodes the finger passes
 * and, when the finger lifts, hands the code (the nodes' indexes in order) to the callback; in
 * verify mode it also compares a code of four nodes or more with the stored one.
 */
public class HandDrawline extends View {

    public interface GestureCallBack {
        void onGestureCodeInput(String inputCode);

        void checkedSuccess();

        void checkedFail();
    }

    /**
     * points are hit-tested on every touch; selected holds the reached nodes in touch order, each
     * at most once, and is both what onDraw joins and what a lift turns into the code.
     */
    private final List<GesturePoint> points;
    private final List<GesturePoint> selected = new ArrayList<GesturePoint>();
    private final boolean verifyMode;
    private final String storedCode;
    private final GestureCallBack callBack;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler handler = new Handler();
    /**
     * Last touch position; onDraw uses it as the loose end of the line that follows the finger.
     */
    private float fingerX, fingerY;
    /**
     * Set to false when the finger lifts and back to true only by the task from
     * clearDrawlineState, so the finished code stays on screen meanwhile.
     */
    private boolean enabled = true;

    public HandDrawline(Context context, List<GesturePoint> points, boolean verifyMode, String storedCode,
                        GestureCallBack callBack) {
        super(context);
        this.points = points;
        this.verifyMode = verifyMode;
        this.storedCode = storedCode;
        this.callBack = callBack;
        paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        paint.setStrokeWidth(8);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are still consumed while input is closed, so they do not fall through to the
        // nodes view below.
        if (!enabled) {
            return true;
        }
        fingerX = event.getX();
        fingerY = event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            enabled = false;
            // With selected nodes of indexes 1, 2, 3 and 6 the code is "1236"; with no node
            // touched it is "".
            StringBuilder code = new StringBuilder();
            for (GesturePoint point : selected) {
                code.append(point.getIndex());
            }
            // Always called, even for short or empty codes; checkedSuccess or checkedFail follow
            // it only in verify mode and only when at least four nodes were joined.
            callBack.onGestureCodeInput(code.toString());
            if (verifyMode && code.length() >= 4) {
                if (code.toString().equals(storedCode)) {
                    callBack.checkedSuccess();
                } else {
                    for (GesturePoint point : selected) {
                        point.setState(GestureState.STATE_WRONG);
                    }
                    callBack.checkedFail();
                }
            }
        } else {
            for (GesturePoint point : points) {
                // ACTION_DOWN and ACTION_MOVE both reach this loop, so the node under the first
                // touch is taken at once; the rectangle is closed on its left and top edges and
                // open on its right and bottom, and the contains check keeps a revisited node from
                // being added twice.
                if (!selected.contains(point) && fingerX >= point.getLeftX() && fingerX < point.getRightX()
                        && fingerY >= point.getTopY() && fingerY < point.getBottomY()) {
                    point.setState(GestureState.STATE_PRESSED);
                    selected.add(point);
                }
            }
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 1; i < selected.size(); i++) {
            canvas.drawLine(selected.get(i - 1).getMidX(), selected.get(i - 1).getMidY(),
                    selected.get(i).getMidX(), selected.get(i).getMidY(), paint);
        }
        // The part that follows the finger is drawn only while input is open, so after a lift only
        // the joined nodes remain.
        if (enabled && !selected.isEmpty()) {
            GesturePoint last = selected.get(selected.size() - 1);
            canvas.drawLine(last.getMidX(), last.getMidY(), fingerX, fingerY, paint);
        }
    }

    /** Clears the drawn code after delayMs and takes input again. */
    public void clearDrawlineState(long delayMs) {
        // The Handler belongs to the looper of the thread that built the view, so the reset runs
        // there; each call posts its own reset.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (GesturePoint point : selected) {
                    point.setState(GestureState.STATE_NORMAL);
                }
                selected.clear();
                enabled = true;
                invalidate();
            }
        }, delayMs);
    }
}
