/*
 * Abstract base for the app's fragment activities. onCreate registers the activity with the shared
 * AppActivityManager and with a SafeGuardReceiver for screen-off and close-system-dialogs
 * broadcasts, and onDestroy undoes both. onResume runs the HandPwdChecker check and, like onPause,
 * calls AppTrack only when WebBridgeHelper.isAvailable is true. Subclasses supply initViews and
 * bindListeners, which handleError runs in that order. The title, back, loading and status-bar
 * helpers expect the shared title ids in the layout, and two static helpers change status-bar icon
 * darkness by reflection.
 */
package com.calvatra.yiqian.activity;

import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.calvatra.yiqian.R;
import com.calvatra.yiqian.b.WebBridgeHelper;
import com.calvatra.yiqian.util.SafeGuardReceiver;
import com.calvatra.yiqian.util.AppActivityManager;
import com.calvatra.yiqian.util.TrackUtil;
import com.calvatra.yiqian.util.HandPwdChecker;
import com.calvatra.yiqian.util.StringUtil;
import com.calvatra.yiqian.util.LogUtil2;
import com.calvatra.yiqian.widget.LoadingView;
import com.renrovel.apptrack.AppTrack;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class BaseFragmentActivity extends FragmentActivity {
    public AppActivityManager activityController;
    /**
     * Kept so that onDestroy unregisters the very instance registered in onCreate.
     */
    private SafeGuardReceiver screenReceiver;
    /**
     * Set only by showLoading, so calling hideLoading before any showLoading does nothing.
     */
    protected LoadingView loadingView;

    public abstract void initViews();

    public abstract void bindListeners();

    /**
     * Returns true only when a vendor LayoutParams class, its dark-mode flag and the window's
     * setExtraFlags method all resolve and the call succeeds; a null window or any exception gives
     * false.
     */
    public static boolean setMiuiStatusBarDark(Window window, boolean darkmode) {
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (darkmode) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                return true;
            } catch (Exception e) {

            }
        }
        return false;
    }

    /**
     * Same contract as the helper above, but it edits an int field of the window's own
     * LayoutParams instead of calling a method.
     */
    public static boolean setMeizuStatusBarDark(Window window, boolean darkmode) {
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                // setAccessible lets these fields be read and written even when they are not
                // public; the flag field is static, hence getInt(null).
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                // Example: flags 0b0100 with bit 0b0001 become 0b0101 in dark mode and stay 0b0100
                // in light mode; other bits are kept either way.
                if (darkmode) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
                return true;
            } catch (Exception e) {

            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // Done right after super.onCreate, so this activity is registered before a subclass's own
        // onCreate code runs.
        activityController = AppActivityManager.getInstance(this);
        activityController.addActivity();
        this.screenReceiver = new SafeGuardReceiver();
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("android.intent.action.SCREEN_OFF");
        localIntentFilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        registerReceiver(this.screenReceiver, localIntentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil2.log(this, "onResume()++");
        HandPwdChecker.getInstance().checkHandPwd(this);
        // AppTrack is called only when this check passes; onPause uses the same check, so resume
        // and pause calls stay paired.
        if(WebBridgeHelper.isAvailable(this)) {
            AppTrack.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(WebBridgeHelper.isAvailable(this)) {
            AppTrack.onPause(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        unregisterReceiver(this.screenReceiver);
        activityController.removeActivity();
    }

    /**
     * Non-empty text is tracked through TrackUtil.trackView with empty extra fields, while null or
     * empty text is not tracked; either way initViews then bindListeners run, which is how the web
     * activities here build their pages by passing null.
     */
    protected void handleError(String paramString) {
        if (!StringUtil.isEmpty(paramString))
            TrackUtil.trackView(this, paramString, "", "");
        initViews();
        bindListeners();
    }

    /**
     * 设置标题
     */
    protected void setTitleText(String paramString) {
        // Null or empty text clears the title instead of keeping the previous one.
        if (!StringUtil.isEmpty(paramString)) {
            ((TextView) findViewById(R.id.common_title_value))
                    .setText(paramString);
        } else
            ((TextView) findViewById(R.id.common_title_value)).setText("");
    }

    /**
     * 设置返回
     */
    public void bindGoBack() {
        ((RelativeLayout) findViewById(R.id.common_title_goback))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    /**
     * 隐藏返回
     */
    public void hideGoBack() {
        ((RelativeLayout) findViewById(R.id.common_title_goback))
                .setVisibility(View.GONE);
    }

    /**
     * 显示Loading动画
     */
    public void showLoading() {
        // Each call stores the instance again, so hideLoading dismisses the latest one.
        loadingView = LoadingView.getInstance(this);
        loadingView.setAnimRes(R.drawable.loading);
        loadingView.show();
        loadingView.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Back dismisses the loading dialog and finishes the activity, consuming the key;
                // other keys are not handled.
                if(keyCode == KeyEvent.KEYCODE_BACK){
                    dialog.dismiss();
                    finish();
                    return true;
                } else{
                    return false; //默认返回 false
                }
            }
        });
    }

    public void hideLoading() {
        if (loadingView != null)
            loadingView.dismiss();
    }

    /**
     * 设置状态栏颜色
     */
    public void setStatusBarColor(int color) {
        // Tinting is enabled for both bars, but only the status bar gets the colour.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        tintManager.setStatusBarTintDrawable(new ColorDrawable(color));
    }

    public void enableTranslucentStatus() {
        // The flag exists from API level 19, so older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
