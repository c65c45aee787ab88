/*
 * Holds one on-screen element's identity strings and its bounding box in screen pixels; text and
 * label start as empty strings, and every other field stays null or zero until assigned.
 */
package com.renrovel.heatmap;

/**
 * 基本信息
 */
public class ClickObjectInfo {
    public String key;
    public String tag;
    public String xpath;
    public String text = "";
    public String label = "";
    public String objKey;
    public String viewClassName;

    /**
     * x and y are the box's top-left corner in raw screen coordinates; touch positions from
     * getRawX/getRawY are compared with them directly, and the preview crop uses them as pixel
     * offsets.
     */
    public float x;
    public float y;

    public int width;
    public int height;

    @Override
    public String toString() {
        String str = "ClickObjectInfo:" +
                "\n\t" + " key:  " + key +
                "\n\t" + " tag:  " + tag +
                "\n\t" + " xpath:  " + xpath +
                "\n\t" + " text:  " + text +
                "\n\t" + " x:  " + x +
                "\n\t" + " y:  " + y +
                "\n\t" + " width:  " + width +
                "\n\t" + " height:  " + height;

        return str;
    }

}
