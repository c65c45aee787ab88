/*
 * Opens a web page in Robolectric, has its script call the share bridge, and taps each channel in
 * the resulting dialog to check what reaches the stubbed WeChat, QQ, Weibo and SMS targets. The
 * test shares one page and one stub server across all channels. Order matters: QQ is tried before
 * its package is installed and again after. Each `share` call reads the latest dialog, and the
 * stub SDKs keep only the last request, call or listener.
 */
package com.calvatra.yiqian.util.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.GridView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.Screens;
import com.calvatra.yiqian.activity.h5.common.PrimaryWebActivity;
import com.calvatra.yiqian.activity.nat.common.ShareSinaActivity;
import com.calvatra.yiqian.ServerTest;
import com.calvatra.yiqian.stubserver.StubServer;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartyShareTest extends ServerTest {
    /**
     * The shared URL the assertions expect: the item's `{sec}` placeholder replaced by its
     * paramStr `S1`.
     */
    private static final String LINK = StubServer.HOST + "/h5/item_list.html?sec=S1";

    /** The page's share action, then a tap on the channel in the share dialog. */
    private static void share(PrimaryWebActivity page, int channel) throws Exception {
        share(page, channel, "welcome.png");
    }

    /**
     * Builds six channel entries that differ only in type, in the order wx_friend, wx_space,
     * qq_friend, qq_space, wb, message. The test's grid positions 0 to 5 follow that order.
     */
    private static void share(PrimaryWebActivity page, int channel, String image) throws Exception {
        String item = "{shareType:'6',title:'T',description:'D',text:'see ',image:'" + image + "',url:'"
                + StubServer.HOST + "/h5/item_list.html?sec={sec}',paramStr:'S1',type:";
        Screens.js(Screens.webView(page.findViewById(R.id.common_webview_layout)), "{functionName:'share',dataObject:{shareChannel:["
                + item + "'wx_friend'}," + item + "'wx_space'}," + item + "'qq_friend'}," + item + "'qq_space'},"
                + item + "'wb'}," + item + "'message'}]}}");
        // Only works right after the script call, because it takes whichever dialog was shown most
        // recently.
        GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_share_grid);
        // Position and id are both the channel index, and a fresh item view from the adapter
        // stands in for the tapped child.
        grid.performItemClick(grid.getAdapter().getView(channel, null, grid), channel, channel);
    }

    @Test
    public void shareFromAWebPageToEachChannel() throws Exception {
        // Resets the stub server and fetches config before the page opens, so the page starts from
        // a known state.
        server.reset();
        Screens.fetchConfig();
        Intent open = new Intent().putExtra("intent_value", StubServer.HOST + "/h5/yq_web_common.html");
        final PrimaryWebActivity page = Robolectric.buildActivity(PrimaryWebActivity.class, open).setup().get();

        // Scenes 0 and 1 are the two WeChat grid positions. The wait also checks the scene, so the
        // previous iteration's request can't satisfy it.
        for (final int scene : new int[]{0, 1}) {
            share(page, scene);
            Screens.waitFor(() -> WXAPIFactory.getLastRequest() instanceof SendMessageToWX.Req
                    && ((SendMessageToWX.Req) WXAPIFactory.getLastRequest()).scene == scene);
            SendMessageToWX.Req wx = (SendMessageToWX.Req) WXAPIFactory.getLastRequest();
            assertEquals(LINK, ((WXWebpageObject) wx.message.mediaObject).webpageUrl);
            // A non-empty thumbnail shows the image was downloaded and attached.
            assertTrue(wx.message.thumbData.length > 0);
        }

        // The QQ package isn't installed yet, so tapping QQ only shows the install toast.
        share(page, 2);
        assertEquals("请先安装QQ", ShadowToast.getTextOfLatestToast());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(page.getPackageManager()).installPackage(qq);
        share(page, 2);
        assertEquals("shareToQQ", Tencent.getLastCall());
        assertEquals(LINK, Tencent.getLastParams().getString("targetUrl"));
        share(page, 3);
        assertEquals("shareToQzone", Tencent.getLastCall());
        // Qzone receives the image as an absolute URL under /img/ with a trailing `?`.
        assertEquals(StubServer.HOST + "/img/welcome.png?", Tencent.getLastParams().getStringArrayList("imageUrl").get(0));
        // Firing the stored listener's completion is what produces the success toast.
        Tencent.getLastListener().onComplete(null);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        share(page, 4);
        // The Weibo tap only starts ShareSinaActivity, so the test builds that activity from the
        // started intent.
        ShareSinaActivity weibo = Robolectric.buildActivity(ShareSinaActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        Screens.waitFor(() -> WeiboShareSDK.getLastRequest() != null);
        WebpageObject link = (WebpageObject) WeiboShareSDK.getLastRequest().multiMessage.mediaObject;
        assertEquals(LINK, link.actionUrl);
        assertEquals("see ", WeiboShareSDK.getLastRequest().multiMessage.textObject.text);
        BaseResponse answer = new BaseResponse();
        answer.errCode = 0;
        // A response with error code 0 makes the Weibo screen finish.
        weibo.onResponse(answer);
        assertTrue(weibo.isFinishing());
        share(page, 4, "missing.png");  // an image that can't be downloaded closes the Weibo screen
        final ShareSinaActivity failed = Robolectric.buildActivity(ShareSinaActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        Screens.waitFor(failed::isFinishing);

        share(page, 5);
        // The SMS channel starts an SMS intent whose body is the share text followed directly by
        // the link, with no separator.
        Intent sms = shadowOf(page).getNextStartedActivity();
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("see " + LINK, sms.getStringExtra("sms_body"));
    }
}
