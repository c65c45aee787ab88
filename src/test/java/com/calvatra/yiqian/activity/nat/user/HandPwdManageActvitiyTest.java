/*
 * Walks the gesture lock through its whole life on a logged-in account. First a pattern is drawn
 * twice to set it. Next a home-key return brings up the verify screen before the app. Finally the
 * lock is turned off through the forgotten-gesture path, which checks the login password. Screens
 * are chained by hand: each started intent is taken with next and built with Robolectric. The
 * manage screen's controller is kept so that pause and resume can be driven like leaving and
 * returning to the app.
 */
package com.calvatra.yiqian.activity.nat.user;

import static com.calvatra.yiqian.Screens.draw;
import static com.calvatra.yiqian.activity.nat.user.PwdManageActivityTest.logIn;
import static com.calvatra.yiqian.activity.nat.user.PwdManageActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.ServerTest;
import com.calvatra.yiqian.util.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The gesture lock: set from the password screen, asked again on return, turned off with the login password. */
@RunWith(RobolectricTestRunner.class)
public class HandPwdManageActvitiyTest extends ServerTest {

    @Test
    public void gestureLockIsSetLocksOnReturnAndIsTurnedOff() throws Exception {
        // There is no @Before here, so the reset comes first, before the login uses the seed
        // account.
        server.reset();
        logIn("zhangsan", "abc12345");
        // UserAccountActivity's password row
        PwdManageActivity pwd = Robolectric.buildActivity(PwdManageActivity.class).setup().get();
        // This button starts the gesture lock manager, read from the queue below.
        pwd.findViewById(R.id.pwd_bt_pay_manage).performClick();
        ActivityController<HandPwdManageActvitiy> manageScreen = Robolectric.buildActivity(HandPwdManageActvitiy.class,
                next(pwd, HandPwdManageActvitiy.class).intent).setup();
        HandPwdManageActvitiy manage = manageScreen.get();
        // Tapping the switch while it is off starts the drawing screen.
        manage.findViewById(R.id.hand_pwd_togglebt_switch).performClick();
        HandPwdEditActivity edit = Robolectric.buildActivity(HandPwdEditActivity.class,
                next(manage, HandPwdEditActivity.class).intent).setup().get();
        // The pattern is given as a string of point digits. "12" joins two points, fewer than
        // four, so it is refused. "1235" joins four points and asks for a repeat. "1236" does not
        // match, yet the later "1235" is accepted, so a mismatch keeps the first drawing.
        draw(edit, R.id.hand_password_draw, "12");
        assertEquals("最少链接4个点, 请重新输入", text(edit, R.id.hand_text));
        draw(edit, R.id.hand_password_draw, "1235");
        assertEquals("请再次绘制手势密码", text(edit, R.id.hand_text));
        draw(edit, R.id.hand_password_draw, "1236");
        assertEquals("与上一次绘制不一致，请重新绘制", text(edit, R.id.hand_text));
        draw(edit, R.id.hand_password_draw, "1235");
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
        // The pattern is saved as its digit string under "hand_code".
        assertEquals("1235", PrefsUtil.getString2(edit, "hrinsurance_user", "hand_code", null));

        // home key, then back to the app: the lock comes first
        manageScreen.pause();
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        manageScreen.resume();
        Intent lockIntent = next(manage, HandPwdVerifyActivity.class).intent;
        // This 400 is the same "where_from" value that the start screen's skip path sends.
        assertEquals(400, lockIntent.getIntExtra("where_from", 0));
        HandPwdVerifyActivity lock = Robolectric.buildActivity(HandPwdVerifyActivity.class, lockIntent).setup().get();
        draw(lock, R.id.hand_verify_draw, "9876");
        // A wrong pattern leaves the lock open and counts down the tries left, four after the
        // first miss.
        assertEquals("密码错误,还可输入4次", text(lock, R.id.tv_hand_verify));
        draw(lock, R.id.hand_verify_draw, "1235");
        assertTrue(lock.isFinishing());
        // After a correct pattern, an ordinary pause and resume with no home key starts nothing.
        manageScreen.pause().resume();
        assertNull(shadowOf(manage).getNextStartedActivityForResult());

        // turning it off asks for the gesture, or through "forget" for the login password
        manage.findViewById(R.id.hand_pwd_togglebt_switch).performClick();
        HandPwdVerifyActivity off = Robolectric.buildActivity(HandPwdVerifyActivity.class,
                next(manage, HandPwdVerifyActivity.class).intent).setup().get();
        off.findViewById(R.id.hand_password_forget).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_input_dialog)).setText("abc99999");
        dialog.findViewById(R.id.dialog_pwd_positive).performClick();
        // The password check waits on the server. A wrong login password leaves the dialog open
        // with two chances left.
        com.calvatra.yiqian.Screens.waitFor(() -> "验证错误,还有2次机会".equals(text(dialog, R.id.tv_title_dialog)));
        ((TextView) dialog.findViewById(R.id.et_input_dialog)).setText("abc12345");
        dialog.findViewById(R.id.dialog_pwd_positive).performClick();
        com.calvatra.yiqian.Screens.waitFor(off::isFinishing);
        // The pattern is cleared to an empty string rather than removed; the default null would
        // show if the key were gone.
        assertEquals("", PrefsUtil.getString2(off, "hrinsurance_user", "hand_code", null));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * A second overload is needed because Dialog and Activity share no type that declares
     * findViewById.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
