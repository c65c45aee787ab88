/*
 * Converts dp to pixels by display density, rounding to the nearest pixel: 10 dp at density 1.5
 * gives 15.
 */
package com.calvatra.yiqian.util;

import android.content.Context;

/**
 * dp与px转换
 */
public class DensityUtil {

    public static int dp2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
