/*
 * Covers the gesture lock. Turning it on first asks for the login password in a dialog. Drawing
 * then needs two matching patterns of at least four points, and the pattern is saved in the "user"
 * preferences. Changing it and switching it off are also checked. At start-up, the splash opens
 * the check screen, which counts wrong drawings and logs out after the fourth.
 */
package com.calvatra.yiqian.customer.activity;

import static com.calvatra.yiqian.Screens.draw;
import static com.calvatra.yiqian.Screens.logInB;
import static com.calvatra.yiqian.Screens.next;
import static com.calvatra.yiqian.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.Screens;
import com.calvatra.yiqian.ServerTest;
import com.calvatra.yiqian.common.util.PreferenceHelper;
import com.calvatra.yiqian.mainpage.activity.MainTabActivity;
import com.calvatra.yiqian.mainpage.activity.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Version B's gesture lock: set behind the login password, changed, turned off, and asked at the start. */
@RunWith(RobolectricTestRunner.class)
public class HandPwdSetActivityTest extends ServerTest {

    @Before
    public void reset() {
        server.reset();
        // Each test starts logged in as user 1.
        logInB(1, true);
    }

    /** A check that logs out leaves the splash's mark (static) behind; the next test starts without it. */
    @After
    public void noSplashMark() {
        HandPwdVerifyActivity.fromVerifyFlag = 0;
    }

    @Test
    public void gestureIsSetBehindTheLoginPasswordAndTurnedOff() throws Exception {
        ActivityController<HandPwdSetActivity> controller = Robolectric.buildActivity(HandPwdSetActivity.class).setup();
        final HandPwdSetActivity set = controller.get();
        // The password dialog is shown as soon as the set screen is set up, so it is the latest
        // dialog.
        final Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.password_dialog_input)).setText("abc99999");
        dialog.findViewById(R.id.password_dialog_ok).performClick();
        // A wrong login password gives a toast and leaves the dialog open for another try.
        Screens.waitFor(() -> "登录密码错误".equals(ShadowToast.getTextOfLatestToast()) && dialog.isShowing());
        ((TextView) dialog.findViewById(R.id.password_dialog_input)).setText("abc12345");
        dialog.findViewById(R.id.password_dialog_ok).performClick();
        // The switch is only assigned after the password is accepted, so waiting for it marks the
        // end of the check.
        Screens.waitFor(() -> set.switchButton != null);
        assertFalse(dialog.isShowing());
        // The change row stays hidden while no gesture is set.
        assertEquals(View.GONE, set.findViewById(R.id.change_hand_password).getVisibility());

        set.switchButton.performClick();
        HandPwdEditActivity edit = next(set, HandPwdEditActivity.class);
        // Three points are below the four-point minimum and are refused.
        draw(edit, R.id.hand_password_draw, "123");
        assertEquals("至少连接4个点，请重新绘制", text(edit, R.id.hand_text));
        draw(edit, R.id.hand_password_draw, "1235");
        assertEquals("请再次绘制手势密码", text(edit, R.id.hand_text));
        // A second drawing that differs is refused, and drawing starts over, so two more matching
        // drawings follow.
        draw(edit, R.id.hand_password_draw, "1236");
        assertEquals("与上次绘制不一致，请重新绘制", text(edit, R.id.hand_text));
        draw(edit, R.id.hand_password_draw, "1235");
        draw(edit, R.id.hand_password_draw, "1235");
        assertEquals("手势密码设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
        PreferenceHelper user = PreferenceHelper.open(set, "user");
        // The pattern is stored as its point sequence, here "1235".
        assertEquals("1235", user.getString("handPwd", null));

        // The screen reads its switch state when it resumes, so pausing and resuming shows the
        // newly saved gesture.
        controller.pause().resume();
        assertTrue(((ToggleButton) set.findViewById(R.id.switchbutton)).isChecked());
        set.findViewById(R.id.change_hand_password).performClick();
        HandPwdEditActivity change = next(set, HandPwdEditActivity.class);
        // A change needs no old pattern, only two matching new drawings.
        draw(change, R.id.hand_password_draw, "7895");
        draw(change, R.id.hand_password_draw, "7895");
        assertEquals("7895", user.getString("handPwd", null));

        set.switchButton.performClick();
        // Switching off clears both the flag and the stored pattern.
        assertFalse(user.getBoolean("hasHandPwd", false));
        assertEquals(null, user.getString("handPwd", null));
        assertEquals(View.GONE, set.findViewById(R.id.change_hand_password).getVisibility());
    }

    /** A start of a user with the gesture lock: the splash opens its check. */
    private static HandPwdVerifyActivity lockedStart() throws Exception {
        PreferenceHelper user = PreferenceHelper.open(RuntimeEnvironment.getApplication(), "user");
        user.putString("handPwd", "1235");
        user.putBoolean("hasHandPwd", true);
        // Marking the app as not first started makes the splash go to the gesture check.
        PreferenceHelper.open(RuntimeEnvironment.getApplication(), "quary").putBoolean("isFirstIn", false);
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash starts its next screen after a delay, so the main looper is advanced 100 ms
        // per poll until something has been started.
        Screens.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        return next(splash, HandPwdVerifyActivity.class);
    }

    @Test
    public void startAsksForTheGestureAndCountsWrongOnes() throws Exception {
        HandPwdVerifyActivity verify = lockedStart();
        draw(verify, R.id.hand_verify_draw, "9876");
        // One wrong drawing leaves 3 tries, so four wrong drawings are allowed in all.
        assertEquals("密码错误，还可以再输入3次", text(verify, R.id.tv_hand_verify));
        draw(verify, R.id.hand_verify_draw, "1235");
        assertTrue(verify.isFinishing());
        // The right pattern finishes the check and opens the tabs.
        next(verify, MainTabActivity.class);
    }

    @Test
    public void fourthWrongGestureLogsOutToTheLogin() throws Exception {
        HandPwdVerifyActivity verify = lockedStart();
        for (int i = 0; i < 3; i++) {
            draw(verify, R.id.hand_verify_draw, "9876");
        }
        assertEquals("密码错误，还可以再输入1次", text(verify, R.id.tv_hand_verify));
        draw(verify, R.id.hand_verify_draw, "9876");
        // The fourth wrong drawing, after 1 try was left, ends the check.
        assertTrue(verify.isFinishing());
        next(verify, LoginActivity.class);
        // An id of -1 means logged out.
        assertEquals(-1, PreferenceHelper.open(verify, "user").getLong("id", -1));
    }
}
