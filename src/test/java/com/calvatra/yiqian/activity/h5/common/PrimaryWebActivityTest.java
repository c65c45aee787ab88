/*
 * Drives PrimaryWebActivity under Robolectric against StubServer by sending JSON bridge calls into
 * its web view. Each test then checks how the screen answers: callback URLs loaded into the web
 * view, activities started, dialogs shown, WeChat requests made and files uploaded. Every test
 * resets the server, fetches the config and opens a fresh page on the common URL through open.
 * Answers arrive asynchronously, so checks on loaded URLs first wait with Screens.waitFor.
 */
package com.calvatra.yiqian.activity.h5.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.view.View;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.Screens;
import com.calvatra.yiqian.controller.CommonController;
import com.calvatra.yiqian.controller.callback.CallBack;
import com.calvatra.yiqian.dto.ErrorDTO;
import com.calvatra.yiqian.ServerTest;
import com.calvatra.yiqian.stubserver.StubServer;
import com.calvatra.yiqian.util.PrefsUtil;
import com.calvatra.yiqian.widget.dialog.ShareDialog;
import com.calvatra.yiqian.widget.photopicker.PhotoPickerActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PrimaryWebActivityTest extends ServerTest {
    @Before
    public void config() throws Exception {
        // The server outlives each test, so resetting it first keeps users or uploads left by an
        // earlier test in this class out of this one.
        server.reset();
        Screens.fetchConfig();
    }

    private static PrimaryWebActivity open() {
        // The page address travels in the intent_value extra, and setup() runs the activity
        // through to resumed, so the web view already exists on return.
        Intent intent = new Intent().putExtra("intent_value", StubServer.HOST + "/h5/yq_web_common.html");
        return Robolectric.buildActivity(PrimaryWebActivity.class, intent).setup().get();
    }

    private static ShadowWebView web(Activity page) {
        WebView web = Screens.webView(page.findViewById(R.id.common_webview_layout));
        // The SDK WebView's getView() is cast to the platform WebView so that Robolectric's shadow
        // can report the last URL loaded into it.
        return shadowOf((android.webkit.WebView) web.getView());
    }

    private static void js(Activity page, String json) throws Exception {
        Screens.js(Screens.webView(page.findViewById(R.id.common_webview_layout)), json);
    }

    @Test
    public void getTokenAnswersTheSessionTokenAndSystemInfoTheSystem() throws Exception {
        final PrimaryWebActivity page = open();
        final JSONObject login = new JSONObject().put("name", "zhangsan").put("password", server.user("zhangsan").getString("password"));
        new CommonController(page).login(login, new CallBack<JSONObject>() {
            public void onSuccess(JSONObject res) {
                PrefsUtil.putString(page, "hrinsurance_user", "user_refresh_token", res.optString("refreshToken"));
            }

            public void onFail(ErrorDTO errorDTO) {
            }
        });
        // Login answers through the callback, so the test waits until the refresh token has been
        // saved before it asks the page for a token.
        Screens.waitFor(() -> PrefsUtil.getString2(page, "hrinsurance_user", "user_refresh_token", null) != null);
        // A bridge call names a function and a jsFunction. The page replies by loading a
        // javascript:<jsFunction>( URL, which is what the following waits look for.
        js(page, "{functionName:'getToken',dataObject:{jsFunction:'onToken',jsData:{}}}");
        Screens.waitFor(() -> web(page).getLastLoadedUrl().startsWith("javascript:onToken("));
        String token = PrefsUtil.getString2(page, "hrinsurance_user", "user_token", "");
        // The token is read only after the reply arrives, so it must be the value that reply
        // carries, and it is expected to begin with T.
        assertTrue(token.startsWith("T") && web(page).getLastLoadedUrl().contains(token));

        js(page, "{functionName:'systemInfo',dataObject:{getSystemKey:'systemType',jsFunction:'onInfo'}}");
        Screens.waitFor(() -> web(page).getLastLoadedUrl().startsWith("javascript:onInfo("));
        assertTrue(web(page).getLastLoadedUrl().contains("android"));
    }

    @Test
    public void noticeTakesItsOwnHeightAndThePageTheRest() throws Exception {
        final PrimaryWebActivity page = open();
        final View notice = page.findViewById(R.id.notice_layout);
        Screens.waitFor(() -> notice.getVisibility() == View.VISIBLE && notice.getHeight() > 0);
        // The notice strip must be exactly as tall as the taller of its web view and its close
        // button.
        assertEquals(Math.max(page.findViewById(R.id.notice_webview).getHeight(), page.findViewById(R.id.notice_close).getHeight()), notice.getHeight());
        View holder = page.findViewById(R.id.common_webview_layout);
        // The page's web view holder must end at the bottom of its parent and keep a positive
        // height, so it fills whatever height the notice leaves.
        assertEquals(page.findViewById(R.id.common_webview_father_layout).getHeight(), holder.getBottom());
        assertTrue(holder.getHeight() > 0);
    }

    @Test
    public void jumpValueOutBrowserBackAndPopViewLeaveThePage() throws Exception {
        PrimaryWebActivity page = open();
        js(page, "{functionName:'jumpValue',dataObject:{pageCode:'CONTACT_US'}}");
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(PrimaryWebActivity.class.getName(), next.getComponent().getClassName());
        // jumpValue turns CONTACT_US into a page address and opens it in another
        // PrimaryWebActivity. startsWith allows a query string after the address.
        assertTrue(next.getStringExtra("intent_value").startsWith(StubServer.HOST + "/h5/contact_us.html"));
        js(page, "{functionName:'outBrowser',dataObject:{url:'" + StubServer.HOST + "/h5/out.html'}}");
        next = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(StubServer.HOST + "/h5/out.html", next.getDataString());
        js(page, "{functionName:'back',dataObject:{}}");
        // Robolectric does not destroy the page, so isFinishing shows that finish() was called.
        // popView is therefore tried on a new page.
        assertTrue(page.isFinishing());
        PrimaryWebActivity other = open();
        js(other, "{functionName:'popView',dataObject:{}}");
        assertTrue(other.isFinishing());
    }

    @Test
    public void shareOpensTheShareDialogAndWxPaymentHandsOnAPayReq() throws Exception {
        PrimaryWebActivity page = open();
        js(page, "{functionName:'share',dataObject:{shareChannel:[{type:'wx_friend',btnTitle:'微信好友'},{type:'message',btnTitle:'短信'}]}}");
        // No wait is used here, so the ShareDialog must already be showing when the bridge call
        // returns.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        js(page, "{functionName:'wxPayment',dataObject:{jsFunction:'onPay',businessData:{appid:'wx_stub_appid',"
                + "partnerid:'P1',prepayid:'PRE1',noncestr:'N1',timeStamp:'1700000000',sign:'S1'}}}");
        // The fields in businessData are expected to reach the PayReq sent through the WeChat API,
        // for example prepayid landing in prepayId.
        PayReq req = (PayReq) WXAPIFactory.getLastRequest();
        assertEquals("PRE1", req.prepayId);
        assertEquals("S1", req.sign);
    }

    @Test
    public void verifyIdentityUploadsThePickedPicture() throws Exception {
        final PrimaryWebActivity page = open();
        js(page, "{functionName:'verifyIdentity',dataObject:{jsFunction:'onImg',sourceType:['相册'],count:1,sizeType:0}}");
        // A request for one album picture is answered by starting PhotoPickerActivity, not by an
        // immediate callback.
        Intent pick = shadowOf(page).getNextStartedActivity();
        assertEquals(PhotoPickerActivity.class.getName(), pick.getComponent().getClassName());
        File picture = new File(page.getCacheDir(), "id.png");
        FileOutputStream out = new FileOutputStream(picture);
        // A few bytes are enough, because only the upload count and the returned URL are checked,
        // never the image content.
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        out.close();
        // The picker's answer is a Parcelable array of Uris under the lord.intent.extra.DATA key.
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("lord.intent.extra.DATA", new Parcelable[]{Uri.fromFile(picture)}));
        Screens.waitFor(() -> web(page).getLastLoadedUrl().startsWith("javascript:onImg("));
        assertEquals(1, server.uploads().size());
        // The URL appears in the callback with each slash written as \/, the way JSON text escapes
        // it.
        assertTrue(web(page).getLastLoadedUrl().contains(server.uploads().get(0).url.replace("/", "\\/")));
    }
}
