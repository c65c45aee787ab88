/*
 * Runs two WeChat payments from a web page. The bridge call builds a PayReq, and
 * WXPayEntryActivity receives WeChat's response. The result goes back to the page as a javascript:
 * URL that calls the function named in jsFunction.
 */
package com.calvatra.yiqian.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.Screens;
import com.calvatra.yiqian.activity.h5.common.PrimaryWebActivity;
import com.calvatra.yiqian.ServerTest;
import com.calvatra.yiqian.stubserver.StubServer;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest extends ServerTest {
    @Test
    public void weChatsPayAnswerReachesTheWebPage() throws Exception {
        server.reset();
        Screens.fetchConfig();
        Intent open = new Intent().putExtra("intent_value", StubServer.HOST + "/h5/yq_web_common.html");
        PrimaryWebActivity page = Robolectric.buildActivity(PrimaryWebActivity.class, open).setup().get();
        WebView web = Screens.webView(page.findViewById(R.id.common_webview_layout));
        // paid, then a second payment that the user cancels in WeChat
        int[] answers = {0, -2};
        for (int answer : answers) {
            // The prepay id carries the answer so the assertion below can tell the two requests
            // apart.
            Screens.js(web, "{functionName:'wxPayment',dataObject:{jsFunction:'onPay',businessData:{appid:'wx_stub_appid',"
                    + "partnerid:'P1',prepayid:'PRE" + answer + "',noncestr:'N1',timeStamp:'1700000000',sign:'S1'}}}");
            assertEquals("PRE" + answer, ((PayReq) WXAPIFactory.getLastRequest()).prepayId);
            // A new entry activity for each answer, as WeChat would open one per response.
            WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
            BaseResp resp = new BaseResp();
            resp.errCode = answer;
            entry.onResp(resp);
            // Runs queued main-thread work so the call into the page is done before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(entry.isFinishing());
            // This WebView wraps a platform WebView, reached through getView(), whose shadow
            // records the last loaded URL.
            String js = shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl();
            // For answer -2 the page gets onPay with wxPayResult "-2", the errCode as a string.
            assertEquals("javascript:onPay({\"nativeData\":{\"wxPayResult\":\"" + answer + "\"}})", js);
        }
    }
}
