/*
 * Loads PNG bytes that the library keeps as raw resources, and builds rounded rectangle
 * backgrounds.
 */
package com.renrovel.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Locale;

public class PngResources {

    /**
     * The bytes of the PNG image named name, kept in the app's res/raw under that name in lower
     * case ("closeImage" is res/raw/closeimage.png).
     */
    public static byte[] decodeBytes(String name) {
        Context context = GlobalConfig.getAppContext();
        // getIdentifier returns 0 when no raw resource has that name; openRawResource then throws,
        // the catch below logs it, and the method returns an empty array.
        int id = context.getResources().getIdentifier(name.toLowerCase(Locale.US), "raw", context.getPackageName());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            InputStream in = context.getResources().openRawResource(id);
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
        } catch (Exception e) {
            // A read that fails part way through returns the bytes read so far.
            e.printStackTrace();
        }
        return out.toByteArray();
    }

    // 圆角背景：填充色、描边色、圆角半径（px）
    public static Drawable createRoundedDrawable(int fillColor, int strokeColor, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        // The outline is always 2 px wide, whatever radius is asked for.
        drawable.setStroke(2, strokeColor);
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
