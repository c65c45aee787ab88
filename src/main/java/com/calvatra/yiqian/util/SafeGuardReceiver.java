/*
 * Sets HandPwdChecker's check-required flag when the screen turns off, or when the system closes
 * its dialogs because the home or recent-apps key was pressed. The hand password is then asked for
 * again.
 */
package com.calvatra.yiqian.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Screen off, or the home / recent-apps key: the hand password is asked again on the next resume
 * (HandPwdChecker, when the hand switch is on).
 */
public class SafeGuardReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            HandPwdChecker.getInstance().setCheckRequired(true);
        } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
            String reason = intent.getStringExtra("reason");
            // Any other reason for closing system dialogs, or no reason at all, leaves the flag
            // unchanged.
            if ("homekey".equals(reason) || "recentapps".equals(reason)) {
                HandPwdChecker.getInstance().setCheckRequired(true);
            }
        }
    }
}
