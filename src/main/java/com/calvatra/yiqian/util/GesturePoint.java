/*
 * Models one node of a gesture grid: the pixel bounds of its ImageView, a center derived from
 * those bounds, a selection state and an index. The center is computed once in the constructor and
 * is not recomputed when the bound setters run, so callers that move a node must set midX and midY
 * themselves. setState both records the state and swaps the view's background image, and equality
 * and hashing compare only the four bounds and the view.
 */
package com.calvatra.yiqian.util;

import android.widget.ImageView;

import com.calvatra.yiqian.R;

/**
 * 点
 */
public class GesturePoint {

    private int leftX;
    private int rightX;
    private int topY;
    private int bottomY;

    private ImageView view;

    /** 中心点 X */
    private int midX;
    /** 中心点 Y */
    private int midY;

    /** 状态 */
    private int state;

    /**
     * 当前点的索引
     */
    private int index;

    /**
     * view must be non-null before setState is called with a known state, since that path calls
     * setBackgroundResource on it.
     */
    public GesturePoint(int leftX, int rightX, int topY, int bottomY, ImageView view, int index) {
        super();
        this.leftX = leftX;
        this.rightX = rightX;
        this.topY = topY;
        this.bottomY = bottomY;
        this.view = view;

        // 计算中心点
        this.midX = (leftX + rightX) / 2;
        // Integer division truncates: leftX 10 and rightX 31 give midX 20.
        this.midY = (topY + bottomY) / 2;

        this.index = index;
    }

    public int getLeftX() {
        return leftX;
    }

    public void setLeftX(int leftX) {
        this.leftX = leftX;
    }

    public int getRightX() {
        return rightX;
    }

    public void setRightX(int rightX) {
        this.rightX = rightX;
    }

    public int getTopY() {
        return topY;
    }

    public void setTopY(int topY) {
        this.topY = topY;
    }

    public int getBottomY() {
        return bottomY;
    }

    public void setBottomY(int bottomY) {
        this.bottomY = bottomY;
    }

    public ImageView getView() {
        return view;
    }

    public void setView(ImageView view) {
        this.view = view;
    }

    public int getMidX() {
        return midX;
    }

    public void setMidX(int midX) {
        this.midX = midX;
    }

    public int getMidY() {
        return midY;
    }

    public void setMidY(int midY) {
        this.midY = midY;
    }

    public int getState() {
        return state;
    }

    /**
     * Stores the value first, then picks the background drawable for STATE_NORMAL, STATE_PRESSED
     * or STATE_WRONG.
     */
    public void setState(int state) {
        this.state = state;
        switch (state) {
            case GestureState.STATE_NORMAL:
                view.setBackgroundResource(R.mipmap.gesture_node_normal);
                break;
            case GestureState.STATE_PRESSED:
                view.setBackgroundResource(R.mipmap.gesture_node_pressed);
                break;
            case GestureState.STATE_WRONG:
                view.setBackgroundResource(R.mipmap.gesture_node_wrong);
                break;
            // Other values are stored but leave the current background unchanged.
            default:
                break;
        }
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Uses the same five fields as equals, so equal points hash alike; midX, midY, state and index
     * are ignored by both.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + bottomY;
        result = prime * result + ((view == null) ? 0 : view.hashCode());
        result = prime * result + leftX;
        result = prime * result + rightX;
        result = prime * result + topY;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        GesturePoint other = (GesturePoint) obj;
        if (bottomY != other.bottomY)
            return false;
        if (view == null) {
            if (other.view != null)
                return false;
        } else if (!view.equals(other.view))
            return false;
        if (leftX != other.leftX)
            return false;
        if (rightX != other.rightX)
            return false;
        if (topY != other.topY)
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "Point [leftX=" + leftX + ", rightX=" + rightX + ", topY=" + topY + ", bottomY="
               + bottomY + "]";
    }
}
