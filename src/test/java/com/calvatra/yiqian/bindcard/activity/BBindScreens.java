/*
 * Shared setup for the bank-card and pay-password tests. account runs a start, stores a seeded
 * server user as the logged-in user, and opens the tabs on the account tab. sendCode types a
 * mobile number and asks for an SMS code, returning the button once its countdown has begun. Both
 * wait on the UI, so callers get screens that are ready to use.
 */
package com.calvatra.yiqian.bindcard.activity;

import android.app.Activity;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.R;
import com.calvatra.yiqian.Screens;
import com.calvatra.yiqian.common.util.PreferenceHelper;
import com.calvatra.yiqian.mainpage.activity.MainTabActivity;
import com.calvatra.yiqian.stubserver.StubServer;

import org.robolectric.Robolectric;

/** Test helper of version B's bank card and pay password screens. */
final class BBindScreens {

    /**
     * Static helpers only; the class is never instantiated.
     */
    private BBindScreens() {
    }

    /**
     * A start (the splash saves the server's config and goes on), then the seed's user logged in as version B's
     * login saves it, and the tabs opened on the account tab.
     */
    static MainTabActivity account(StubServer server, String name) throws Exception {
        Screens.startB();
        JSONObject user = server.user(name);
        // Every non-digit is stripped from the seeded userId before it is parsed, so an id such as
        // "U1001" is stored as 1001.
        PreferenceHelper prefs = Screens.logInB(Long.parseLong(user.getString("userId").replaceAll("\\D", "")),
                user.getBooleanValue("isHasPayPwd"));
        prefs.putString("name", name);
        prefs.putString("realName", user.getString("realName"));
        // The starred name replaces the first character with an asterisk, so "张三" becomes "*三".
        prefs.putString("realNameStar", "*" + user.getString("realName").substring(1));
        prefs.putString("idnoStar", user.getString("idNoStar"));
        final MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        tabs.findViewById(R.id.layout_account).performClick();
        // The account tab's card entry exists only once that fragment's view is built.
        Screens.waitFor(() -> tabs.findViewById(R.id.account_my_bank) != null);
        return tabs;
    }

    /** Types the mobile and asks for the SMS code; the button counts down once the reply is in. */
    static Button sendCode(Activity screen, int mobileId, int buttonId, String mobile) throws Exception {
        Screens.type(screen, mobileId, mobile);
        final Button button = (Button) screen.findViewById(buttonId);
        button.performClick();
        // The countdown suffix appears only once the server has replied, so its presence shows the
        // code was sent.
        Screens.waitFor(() -> button.getText().toString().endsWith("秒后重发"));
        return button;
    }
}
