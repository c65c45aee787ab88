package com.calvatra.yiqian.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.calvatra.yiqian.dialog.LoadingDialog;

public class LoadingDialogUtil {

    /**
     * Single dialog shared by every caller; holds the Context it was built with until replaced.
     */
    static LoadingDialog dialog = null;

    public static Dialog showLoading(Context context, String msg){
        // A second call while a dialog is showing dismisses it and returns it instead of showing a new
        // one, so calls alternate between show and hide.
        if(dialog != null && dialog.isShowing()){
            dismissLoading();
            return dialog;
        }
        dialog = new LoadingDialog(context);
        dialog.setCancelable(true);
        if(!dialog.isShowing()){
            dialog.show();

            // Size is set after show() so the window fills the screen with no decor padding.
            Window ww = dialog.getWindow();
            ww.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = ww.getAttributes();
            lp.width = WindowManager.LayoutParams.FILL_PARENT;
            lp.height = WindowManager.LayoutParams.FILL_PARENT;
            ww.setAttributes(lp);
        }
        return dialog;
    }

    public static Dialog createLoading(Context context, String msg){
        // Replaces the shared dialog without showing it or dismissing the previous one.
        dialog = new LoadingDialog(context);
        return dialog;
    }

    public static void dismissLoading() {
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }
}
