/*
 * Holds a process-wide one-shot flag that, once set, makes the next checkHandPwd call open the
 * hand password verification screen when the stored hand switch is on.
 */
package com.calvatra.yiqian.util;

import android.content.Context;
import android.content.Intent;

import com.calvatra.yiqian.activity.nat.user.HandPwdVerifyActivity;

/**
 * hand pwd checker(singleton instance)
 */
public class HandPwdChecker {

    private boolean checkRequired = false;
    private boolean enabled = true;

    private HandPwdChecker() {
    }

    /**
     * The holder class defers creating the instance until the first getInstance call, and JVM
     * class initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        private static final HandPwdChecker INSTANCE = new HandPwdChecker();
    }

    public static final HandPwdChecker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * opens the hand password verification if a check is required and the hand switch is on
     *  
     * @param ctx
     */
    public void checkHandPwd(Context ctx) {
        if (getCheckRequired()) {
            if (PrefsUtil.getBoolean2(ctx, "hrinsurance_user", "hand_switch", false)) {
                Intent intent = new Intent(ctx, HandPwdVerifyActivity.class);
                intent.putExtra("where_from", 400);
                // Needed because ctx may be a non-Activity context, from which Android requires a
                // new task flag to start an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(intent);
            }
            // Cleared even when the switch is off, so each setCheckRequired(true) yields at most
            // one check.
            setCheckRequired(false);
        }
    }

    public boolean getCheckRequired() {
        return checkRequired;
    }

    public void setCheckRequired(boolean checkRequired) {
        this.checkRequired = checkRequired;
    }
}
