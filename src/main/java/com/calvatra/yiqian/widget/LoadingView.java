/*
 * Extends the loading dialog so a caller can swap in its own frame animation. getInstance builds a
 * new dialog on every call instead of sharing one.
 */
package com.calvatra.yiqian.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.dialog.LoadingDialog;

/**
 * The loading dialog (dialog.LoadingDialog) with the frame animation chosen by the caller.
 */
public class LoadingView extends LoadingDialog {

    public LoadingView(Context context) {
        super(context);
    }

    public static LoadingView getInstance(Context context) {
        return new LoadingView(context);
    }

    /**
     * Shows the given drawable (an animation-list runs) in place of the default animation.
     */
    public void setAnimRes(int res) {
        ImageView image = (ImageView) findViewById(R.id.loading_anm_img);
        // The resource is set as the background and then read back to get the inflated drawable.
        // Only an animation-list yields an AnimationDrawable that needs start(); any other
        // drawable is simply shown.
        image.setBackgroundResource(res);
        Drawable drawable = image.getBackground();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }
}
