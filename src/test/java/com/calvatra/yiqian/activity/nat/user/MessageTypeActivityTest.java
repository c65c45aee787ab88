/*
 * Feeds three push notifications to the app's receiver and then works through the message screens
 * on the stored messages. The category list leads to a message list, whose rows open pages, ignore
 * clicks when no page is named, and are deleted by long press. The settings screen sets the push
 * tags and clears whole categories. Most checks rebuild a screen from the same intent, which
 * proves the change was saved and not just drawn. The helpers idle the main looper before reading
 * views, because list rows and web content are filled in by posted work.
 */
package com.calvatra.yiqian.activity.nat.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.Screens;
import com.calvatra.yiqian.ServerTest;
import com.calvatra.yiqian.activity.h5.common.PrimaryWebActivity;
import com.calvatra.yiqian.activity.nat.common.StartActivity;
import com.calvatra.yiqian.controller.StartActivityController;
import com.calvatra.yiqian.util.PrefsUtil;
import com.calvatra.yiqian.widget.dialog.MessageTypeDeleteDialog;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The message centre: categories from the config, messages that JPushReceiver stored, push settings. */
@RunWith(RobolectricTestRunner.class)
public class MessageTypeActivityTest extends ServerTest {

    @Test
    public void storedMessagesAreListedOpenedAndDeletedAndACategorySwitchedOff() throws Exception {
        server.reset();
        StartActivity start = Screens.fetchConfig();
        Application app = RuntimeEnvironment.getApplication();
        // Only "one" carries no pageCode; the other two name the contact page.
        for (String text : new String[] {"one", "two", "three"}) {
            String page = text.equals("one") ? "" : ",\"pageCode\":\"CONTACT_US\"";
            // Each message has type "system", an HTML body and one shared msgDate, sent with
            // JPush's notification-received action.
            app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).putExtra(JPushInterface.EXTRA_EXTRA,
                    "{\"type\":\"system\",\"context\":\"<p>" + text + "</p>\",\"msgDate\":1500000000000" + page + "}"));
        }
        // Delivers the queued broadcasts so the messages are stored before any screen reads them.
        shadowOf(Looper.getMainLooper()).idle();

        // The NOTIFICATION_LIST code makes the start screen's controller open the category screen.
        new StartActivityController(start).toNextActivity("NOTIFICATION_LIST", null, null, null);
        MessageTypeActivity types = open(start, MessageTypeActivity.class);
        assertTrue(Screens.texts(types).containsAll(Arrays.asList("消息中心", "系统消息", "活动消息")));
        ListView typeList = (ListView) types.findViewById(R.id.message_type_list);
        typeList.performItemClick(typeList.getChildAt(1), 1, 1); // bound to a login, opened logged out
        assertEquals(MessageListActivity.class.getName(),
                shadowOf(types).getNextStartedActivity().getComponent().getClassName());
        typeList.performItemClick(typeList.getChildAt(0), 0, 0);
        MessageListActivity messages = open(types, MessageListActivity.class);
        assertEquals("系统消息", Screens.texts(messages).get(1));
        // All three share the same msgDate, yet they come out newest first, the reverse of the
        // order they were sent.
        assertEquals(Arrays.asList("three", "two", "one"), shown(messages));

        row(messages, 2).performClick(); // "one" names no page: nothing opens
        assertNull(shadowOf(messages).getNextStartedActivity());
        // Row 0 is "three", which names a page, so it opens PrimaryWebActivity.
        row(messages, 0).performClick();
        assertEquals(PrimaryWebActivity.class.getName(),
                shadowOf(messages).getNextStartedActivity().getComponent().getClassName());

        // Row 1 is "two". Its delete dialog's first item removes it, and the rebuilt list below
        // shows that the removal was saved.
        row(messages, 1).performLongClick();
        AlertDialog delete = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(delete).clickOnItem(0);
        assertEquals(Arrays.asList("three", "one"), shown(messages));
        assertEquals(Arrays.asList("three", "one"),
                shown(Robolectric.buildActivity(MessageListActivity.class, messages.getIntent()).setup().get()));

        types.findViewById(R.id.common_titile_right).performClick();
        MessageSettingActivity settings = open(types, MessageSettingActivity.class);
        ListView settingList = (ListView) settings.findViewById(R.id.message_setting_list);
        // The first category has no push switch. Switching off the second leaves "system" as the
        // only JPush tag.
        assertEquals(View.GONE, settingList.getChildAt(0).findViewById(R.id.message_setting_switch).getVisibility());
        settingList.getChildAt(1).findViewById(R.id.message_setting_switch).performClick();
        assertEquals(Collections.singleton("system"), JPushInterface.getTags());
        // A fresh settings screen must read the switch state back as off.
        settings = Robolectric.buildActivity(MessageSettingActivity.class).setup().get();
        settingList = (ListView) settings.findViewById(R.id.message_setting_list);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((ToggleButton) settingList.getChildAt(1).findViewById(R.id.message_setting_switch)).isChecked());

        settings.findViewById(R.id.message_setting_delete).performClick();
        MessageTypeDeleteDialog clear = (MessageTypeDeleteDialog) ShadowDialog.getLatestDialog();
        clear.findViewById(R.id.dialog_message_type_positive).performClick(); // nothing ticked: stays
        assertTrue(clear.isShowing());
        ((ListView) clear.findViewById(R.id.dialog_message_type_list)).setItemChecked(0, true);
        clear.findViewById(R.id.dialog_message_type_positive).performClick();
        assertFalse(clear.isShowing());
        // Clearing the ticked first category removes "message_data" from the "system" preferences,
        // so the default null comes back. The list then shows its no-data view.
        assertNull(PrefsUtil.getString2(app, "system", "message_data", null));
        MessageListActivity empty = Robolectric.buildActivity(MessageListActivity.class, messages.getIntent()).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.message_list_nodata).getVisibility());
    }

    /** Creates the screen that the activity started last. */
    private static <T extends Activity> T open(Activity from, Class<T> type) throws Exception {
        // Screens.next builds the activity; idling then lets its posted list filling run before
        // the caller reads views.
        T screen = Screens.next(from, type);
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static View row(Activity messages, int position) {
        // Clicks go to the view inside each row that has the id message_item_webview_click, not to
        // the row itself.
        return ((ListView) messages.findViewById(R.id.message_list)).getChildAt(position).findViewById(R.id.message_item_webview_click);
    }

    /** The text of each listed message's HTML, top to bottom. */
    private static List<String> shown(Activity messages) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) messages.findViewById(R.id.message_list);
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            android.webkit.WebView web = (android.webkit.WebView) Screens.webView(list.getChildAt(i)).getView();
            // Strips every tag from the loaded HTML, so "<p>three</p>" reads as "three".
            out.add(shadowOf(web).getLastLoadDataWithBaseURL().data.replaceAll("<[^>]*>", ""));
        }
        return out;
    }
}
