/*
 * Shared setup and driving helpers for the product buy tests. login stores the user's profile in
 * preferences. card appends a card record to a stub-server user, finding its bank by prefix in the
 * server's bank list. open builds and fully starts a screen under Robolectric, and pay fills in
 * and confirms whichever dialog was shown last. Tests call card and login before opening a screen,
 * so that its first requests see the user and the card.
 */
package com.calvatra.yiqian.product.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.R;
import com.calvatra.yiqian.Screens;
import com.calvatra.yiqian.common.util.PreferenceHelper;
import com.calvatra.yiqian.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Test helper of version B's product screens: a logged-in user, a bound card, a screen's next screen. */
final class BProductScreens {

    /**
     * The private constructor keeps this a holder of static methods only.
     */
    private BProductScreens() {
    }

    /** Saves the user as LoginCallback does after a login (user U0001 is id 1, pay password 123456). */
    static void login(long id, boolean hasPayPwd) {
        PreferenceHelper user = Screens.logInB(id, hasPayPwd);
        // These two profile values are stored on top of what Screens.logInB saves.
        user.putString("realName", "张三");
        user.putString("idnoStar", "3301**********0001");
    }

    /** Binds a card of this number to the user on the server, its bank by the number's first digits. */
    static JSONObject card(StubServer server, String name, String number) {
        JSONObject user = server.user(name);
        // The cards array is created only on first use, so a second call appends a card instead of
        // replacing the list.
        if (user.getJSONArray("cards") == null) {
            user.put("cards", new JSONArray());
        }
        for (Object o : server.data().getJSONArray("banks")) {
            JSONObject bank = (JSONObject) o;
            if (number.startsWith(bank.getString("bin"))) {
                // The matching bank entry is copied, its bin is dropped, and the full number and
                // its last four digits are added, so 6225880000001234 gives cardBookCodeSub 1234.
                // The first bank whose bin matches wins, so the list's order matters if prefixes
                // overlap.
                JSONObject card = new JSONObject(bank);
                card.remove("bin");
                card.put("cardBookCode", number);
                card.put("cardBookCodeSub", number.substring(number.length() - 4));
                user.getJSONArray("cards").add(card);
                return card;
            }
        }
        // No bank's bin starts the number, so no card is bound.
        throw new IllegalArgumentException(number);
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() runs create, start and resume, so the views exist and the screen's first
        // requests are sent before the caller looks at it.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Types the pay password into the dialog now shown and confirms it. */
    static void pay(String password) {
        // This expects the password dialog to be the latest dialog; if none was shown,
        // getLatestDialog gives null and the next line throws.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.password_dialog_input)).setText(password);
        dialog.findViewById(R.id.password_dialog_ok).performClick();
    }
}
