package com.calvatra.yiqian.bindcard.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.R;
import com.calvatra.yiqian.Screens;
import com.calvatra.yiqian.common.util.PreferenceHelper;
import com.calvatra.yiqian.mainpage.activity.MainTabActivity;
import com.calvatra.yiqian.mainpage.activity.SplashActivity;
import com.calvatra.yiqian.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Test helper of version B's bank card and pay password screens. */
final class BBindScreens {

    private BBindScreens() {
    }

    /**
     * A start (the splash saves the server's config and goes on), then the seed's user logged in as version B's
     * login saves it, and the tabs opened on the account tab.
     */
    static MainTabActivity account(StubServer server, String name) throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Screens.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        shadowOf(splash).getNextStartedActivity();
        JSONObject user = server.user(name);
        PreferenceHelper prefs = PreferenceHelper.getInstance(RuntimeEnvironment.getApplication(), "user");
        prefs.putLong("id", Long.parseLong(user.getString("userId").replaceAll("\\D", "")));
        prefs.putString("name", name);
        prefs.putString("realName", user.getString("realName"));
        prefs.putString("realNameStar", "*" + user.getString("realName").substring(1));
        prefs.putString("idnoStar", user.getString("idNoStar"));
        prefs.putBoolean("hasPayPwd", user.getBooleanValue("isHasPayPwd"));
        prefs.putInt("status", 1);
        final MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        tabs.findViewById(R.id.layout_account).performClick();
        Screens.waitFor(() -> tabs.findViewById(R.id.account_my_bank) != null);
        return tabs;
    }

    /** The screen that this one has started (waiting for the server's reply), created and shown. */
    static <T extends Activity> T next(final Activity from, Class<T> type) throws Exception {
        Screens.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Taps the view and waits for the toast (a check of the screen's or the server's answer). */
    static void toastAfterClick(Activity screen, int id, final String toast) throws Exception {
        ShadowToast.reset();
        screen.findViewById(id).performClick();
        Screens.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Types the mobile and asks for the SMS code; the button counts down once the reply is in. */
    static Button sendCode(Activity screen, int mobileId, int buttonId, String mobile) throws Exception {
        type(screen, mobileId, mobile);
        final Button button = (Button) screen.findViewById(buttonId);
        button.performClick();
        Screens.waitFor(() -> button.getText().toString().endsWith("秒后重发"));
        return button;
    }
}
