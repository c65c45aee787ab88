/*
 * Shares content described by a ShareChannelDTO to WeChat chat or moments, QQ, Qzone or SMS,
 * choosing the message layout from the channel's share type. The constructor reads the QQ and
 * WeChat app ids from resources, registers a WeChat API object and creates a Tencent instance.
 * setShareChannel must be called before any share method, since each reads the channel without a
 * null check. Local screenshot files come in as the page argument, while remote images are
 * composed from the channel image and an argument through WebBridgeHelper.buildPageUrl and
 * downloaded with ImageUtil before the request goes out. QQ and Qzone outcomes return through
 * onShareResult or onShareResultFallback into qqListener, which shows a toast.
 */
package com.calvatra.yiqian.util.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.constants.CommonEnum;
import com.calvatra.yiqian.controller.callback.CallBack;
import com.calvatra.yiqian.dto.ErrorDTO;
import com.calvatra.yiqian.dto.ShareChannelDTO;
import com.calvatra.yiqian.util.AndroidUtil;
import com.calvatra.yiqian.util.ImageUtil;
import com.calvatra.yiqian.util.StringUtil;
import com.calvatra.yiqian.b.WebBridgeHelper;
import com.calvatra.yiqian.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ThirdPartyShare
{
    /**
     * 回调
     */
    private CallBack<String> callback;

    /**
     * 微信的API
     */
    private IWXAPI wxApi;

    /**
     * QQ appid
     */
    private static String qqAppId;


    /**
     * wx appid
     */
    private static String wxAppId;


    /**
     * qq
     */
    private Tencent tencent;
    /**
     * 分享的渠道；
     */
    private ShareChannelDTO shareChannel;

    /**
     * 分享图片压缩最大值
     */
    public final static int THUMB_MAX_SIZE = 30768;

    /**
     * 跳转上下文
     */
    private Context context;

    /**
     * qq回调
     */
    IUiListener qqListener = new IUiListener() {//实现接口类
        // Shared by every QQ and Qzone share and by both result methods; each outcome shows a
        // short toast built around a fixed message.
        @Override
        public void onCancel() {
            Toast.makeText(context, "\u5206\u4eab\u53d6\u6d88", Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onComplete(Object o) {
            Toast.makeText(context, "\u5206\u4eab\u6210\u529f", Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onError(UiError uiError) {
            Toast.makeText(context, uiError.b+","+uiError.a+"\u5206\u4eab\u5931\u8d25"+uiError.c, Toast.LENGTH_SHORT).show();
        }
    };


    /**
     * 构造方法
     * @param context 上下文
     */
    public ThirdPartyShare(Context context)
    {
        this.context = context;
        // The ids are static, so every instance shares them and each construction refreshes them.
        qqAppId = context.getResources().getString(R.string.third_qq_id);
        wxAppId = context.getResources().getString(R.string.third_wx_appid);
        // Must follow the id assignment because registerWx reads wxAppId, and initTencent likewise
        // reads qqAppId.
        registerWx();
        initTencent();
    }

    /**
     * 微信APP注册
     */
    private void registerWx()
    {
        wxApi = WXAPIFactory.createWXAPI(context, wxAppId, true);
        wxApi.registerApp(wxAppId);
    }

    /**
     * 初始化QTAPI
     */
    private void initTencent(){
        //分享QQ
        tencent = Tencent.createInstance(qqAppId, context);
    }


    /**
     * 微信分享
     */
    public void shareToWeChat(String page, String image) {
        // Without WeChat installed only a toast appears and nothing is sent.
        if (wxApi != null && wxApi.isWXAppInstalled()) {
            // Static marker also set by ThirdPartyLogin.loginWeChat; this call replaces that value
            // with the share marker.
            WXEntryActivity.page = "from_share";
            String shareType = shareChannel.getShareType();
            String title = shareChannel.getTitle();
            String shareUrl = shareChannel.getUrl();
            String shareDesc = shareChannel.getDescription();
            String shareText = shareChannel.getText();
            // Filled in by the branches below; a channel type matching neither WeChat channel name
            // leaves scene at the Req default.
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // 微信分享给好友
            if (shareChannel.getType().equals(CommonEnum.ENUM_SHARE_CHANNEL.WX_FRIENDS.getName())) {
                req.scene = 0;
            }
            // 微信分享到朋友圈
            else if (shareChannel.getType().equals(CommonEnum.ENUM_SHARE_CHANNEL.WX_SPACE.getName())) {
                req.scene = 1;
            }
            // 文字、截图、截图链接
            if (shareType.equals(CommonEnum.ENUM_SHARE_TYPE.SHARE_TEXT.getName())
                    || shareType.equals(CommonEnum.ENUM_SHARE_TYPE.SHARE_SCREEN_IMAGE.getName())
                    || shareType.equals(CommonEnum.ENUM_SHARE_TYPE.SHARE_TEXT_SCREEN_URL.getName())) {
                // Text, local screenshot and screenshot-with-link types are built synchronously
                // and sent together at the end of this block, while the two remote-image types
                // further down send from a download callback.
                if (shareType.equals(CommonEnum.ENUM_SHARE_TYPE.SHARE_TEXT.getName())) {
                    // 初始化一个WXTextObject对象
                    WXTextObject textObj = new WXTextObject();
                    textObj.text = shareText;
                    // 用WXTextObject对象初始化一个WXMediaMessage对象
                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = textObj;
                    msg.description = shareText;
                    req.transaction = buildTransaction("text");
                    req.message = msg;
                }

                // 图片分享
                if (shareType.equals(CommonEnum.ENUM_SHARE_TYPE.SHARE_SCREEN_IMAGE.getName())) {
                    // For this type page is a local image file path that is decoded directly.
                    Bitmap bitmap = BitmapFactory.decodeFile(page);
                    WXImageObject imgObj = new WXImageObject(bitmap);
                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = imgObj;
                    // The 150 by 150 copy becomes the thumbnail; the full bitmap is recycled only
                    // after both the image object and the thumbnail have been made from it.
                    Bitmap thumBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                    msg.thumbData = compressThumb(thumBmp);
                    bitmap.recycle();
                    req.transaction = buildTransaction("img");
                    req.message = msg;
                }
                // 截屏返回连接及一张 图片
                if (shareType.equals(CommonEnum.ENUM_SHARE_TYPE.SHARE_TEXT_SCREEN_URL.getName())) {
                    // The screenshot supplies only the thumbnail; the shared content is the link
                    // in shareUrl.
                    Bitmap bmp = BitmapFactory.decodeFile(page);
                    // 初始化 一个 WXWebpageObject 对象
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = shareUrl;
                    // 用 WXWebpageObject 对象初始化一个 WXMediaMessage
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title = title;
                    // 文本描述
                    if (!StringUtil.isEmpty(shareDesc)) {
                        // An empty description is left unset rather than sent as blank.
                        msg.description = shareDesc;
                    }
                    // 缩略图
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
                    msg.thumbData = compressThumb(thumbBmp);
                    bmp.recycle();
                    req.transaction = buildTransaction("webpage");
                    req.message = msg;
                }
                // Exactly one of the three inner branches matched the outer condition, so message
                // and transaction are set when this runs.
                wxApi.sendReq(req);
            }
            // 图片分享链接
            if (shareType.equals(CommonEnum.ENUM_SHARE_TYPE.SHARE_NORMAL_IMAGE.getName())
                    || shareType.equals(CommonEnum.ENUM_SHARE_TYPE.SHARE_TEXT_IMAGE_URL.getName())) {
                // The remote image address combines the channel image with the image argument and
                // is downloaded by both types below.
                String shareImage = WebBridgeHelper.buildPageUrl(shareChannel.getImage(), image);
                if (shareType.equals(CommonEnum.ENUM_SHARE_TYPE.SHARE_NORMAL_IMAGE.getName())) {
                    final WXMediaMessage msg = new WXMediaMessage();
                    // Sending happens inside the download callback, after shareToWeChat has
                    // returned; req and msg are captured from the enclosing method.
                    ImageUtil.downloadBitmap(shareImage, new CallBack<Object>() {
                        @Override
                        public void onSuccess(Object o) {
                            Bitmap bitmap = (Bitmap) o;
                            sendBitmap(bitmap);
                        }

                        @Override
                        public void onFail(ErrorDTO error) {
                        }

                        public void sendBitmap(Bitmap bitmap) {
                            WXImageObject imgObj = new WXImageObject(bitmap);
                            msg.mediaObject = imgObj;
                            // 缩略图
                            Bitmap thumBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                            msg.thumbData = compressThumb(thumBmp);
                            bitmap.recycle();
                            req.transaction = buildTransaction("img");
                            req.message = msg;
                            wxApi.sendReq(req);
                        }
                    });
                }
                // 文字和图片和链接
                if (shareType.equals(CommonEnum.ENUM_SHARE_TYPE.SHARE_TEXT_IMAGE_URL.getName())) {
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = shareUrl;
                    // Title and description are set now; only the thumbnail waits for the
                    // download, and the downloaded image itself is not attached to the webpage
                    // message.
                    final WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title = title;
                    // 文本描述
                    if (!StringUtil.isEmpty(shareDesc)) {
                        msg.description = shareDesc;
                    }
                    ImageUtil.downloadBitmap(shareImage, new CallBack<Object>() {
                        @Override
                        public void onSuccess(Object o) {
                            Bitmap bitmap = (Bitmap) o;
                            sendBitmap(bitmap);
                        }

                        @Override
                        public void onFail(ErrorDTO error) {
                        }

                        public void sendBitmap(Bitmap bitmap) {
                            // 缩略图
                            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                            msg.thumbData = compressThumb(thumbBmp);
                            bitmap.recycle();
                            req.transaction = buildTransaction("webpage");
                            req.message = msg;
                            wxApi.sendReq(req);
                        }
                    });
                }
            }
        } else {
            // 还没有安装微信
            AndroidUtil.showToast(context,"\u8bf7\u5148\u5b89\u88c5\u5fae\u4fe1");
        }
    }

    /**
     * QQ分享
     */
    public void shareToQq(final String page, String image) {
        // 判断是否安装QQ客户端
        if (!isQqInstalled(context)) {
            // isQqInstalled checks the installed packages for the QQ package name before any
            // bundle is built.
            AndroidUtil.showToast(context,"\u8bf7\u5148\u5b89\u88c5QQ");
        } else {
            String shareType = shareChannel.getShareType();
            String title = shareChannel.getTitle();
            String url = shareChannel.getUrl();
            String description = shareChannel.getDescription();
            String text = shareChannel.getText();
            final Bundle bundle = new Bundle();
            // Stays null for share types in neither group below, such as plain text.
            String shareImageUrl = null;
            if (shareType.equals(CommonEnum.ENUM_SHARE_TYPE.SHARE_NORMAL_IMAGE.getName())
                    || shareType.equals(CommonEnum.ENUM_SHARE_TYPE.SHARE_TEXT_IMAGE.getName())
                    || shareType.equals(CommonEnum.ENUM_SHARE_TYPE.SHARE_TEXT_IMAGE_URL.getName())) {
                // Remote types get a composed URL, while screenshot types use page, the local file
                // path, as it is.
                shareImageUrl = WebBridgeHelper.buildPageUrl(shareChannel.getImage(), image);
            } else if (shareType.equals(CommonEnum.ENUM_SHARE_TYPE.SHARE_SCREEN_IMAGE.getName())
                    || shareType.equals(CommonEnum.ENUM_SHARE_TYPE.SHARE_SCREEN_TEXT.getName())
                    || shareType.equals(CommonEnum.ENUM_SHARE_TYPE.SHARE_TEXT_SCREEN_URL.getName())) {
                shareImageUrl = page;
            }

            // 图文分享
            if (shareType.equals(CommonEnum.ENUM_SHARE_TYPE.SHARE_TEXT_IMAGE_URL.getName())
                    || shareType.equals(CommonEnum.ENUM_SHARE_TYPE.SHARE_TEXT_SCREEN_URL.getName())) {
                // Link shares set type 1 with a target URL, title and optional summary in the
                // bundle.
                bundle.putInt("req_type", 1);
                bundle.putString("targetUrl", url);
                // 标题
                bundle.putString("title", title);
                // 摘要
                if (!StringUtil.isEmpty(description)) {
                    bundle.putString("summary", description);
                }
                if (shareType.equals("6")
                        || shareType.equals("7")) {
                    bundle.putString("imageUrl", shareImageUrl);
                }
                tencent.e((Activity) context, bundle,
                        qqListener);
            }
            // 分享图片
            if (shareType.equals(CommonEnum.ENUM_SHARE_TYPE.SHARE_NORMAL_IMAGE.getName())
                    || shareType.equals(CommonEnum.ENUM_SHARE_TYPE.SHARE_SCREEN_IMAGE.getName())) {
                // Image-only shares set type 5 and need a local file: a downloaded image is first
                // saved through ImageUtil.saveBitmap, while a screenshot path is used directly.
                bundle.putInt("req_type", 5);
                if (shareType.equals(CommonEnum.ENUM_SHARE_TYPE.SHARE_NORMAL_IMAGE.getName())) {
                    // The bundle is final so this callback can add imageLocalUrl and send after
                    // shareToQq has returned.
                    ImageUtil.downloadBitmap(shareImageUrl, new CallBack<Object>() {
                        @Override
                        public void onSuccess(Object o) {
                            Bitmap bitmap = (Bitmap) o;
                            sendBitmap(bitmap);
                        }

                        @Override
                        public void onFail(ErrorDTO error) {
                        }

                        public void sendBitmap(Bitmap bitmap) {
                            String path = ImageUtil.saveBitmap(bitmap);
                            bundle.putString("imageLocalUrl", path);
                            tencent.e((Activity) context, bundle,
                                    qqListener);
                        }
                    });
                } else {
                    bundle.putString("imageLocalUrl", shareImageUrl);
                    tencent.e((Activity) context, bundle,
                            qqListener);
                }
            }
        }
    }

    /**
     * QQ空间分享
     */
    public void shareToQzone(String page) {
        if (!isQqInstalled(context)) {
            AndroidUtil.showToast(context,"\u8bf7\u5148\u5b89\u88c5QQ");
        } else {
            String shareType = shareChannel.getShareType();
            String title = shareChannel.getTitle();
            String shareUrl = shareChannel.getUrl();
            String desc = shareChannel.getDescription();
            String shareImageUrl = null;
            // Only the text-image-url type gets an image address, and here the page argument is
            // the second part of buildPageUrl; for other types the list below holds a single null
            // entry.
            if (shareType.equals(CommonEnum.ENUM_SHARE_TYPE.SHARE_TEXT_IMAGE_URL.getName())) {
                shareImageUrl = WebBridgeHelper.buildPageUrl(shareChannel.getImage(), page);
            }
            Bundle bundle = new Bundle();
            bundle.putInt("req_type", 1);
            bundle.putString("title", title);
            bundle.putString("targetUrl", shareUrl);
            if (!StringUtil.isEmpty(desc)) {
                bundle.putString("summary", desc);
            }
            // Qzone takes images as a list under imageUrl; this list always holds exactly one
            // element.
            ArrayList<String> imageUrlList = new ArrayList<String>();
            imageUrlList.add(shareImageUrl);
            bundle.putStringArrayList("imageUrl", imageUrlList);
            tencent.f((Activity) context, bundle,
                    qqListener);
        }
    }

    /**
     * 短信分享
     */
    public void shareBySms() {
        // No installed-app check is made for SMS; it opens the messaging app with a prefilled
        // body.
        String shareType = shareChannel.getShareType();
        String shareUrl = shareChannel.getUrl();
        String shareText = shareChannel.getText();
        Intent intentSms = new Intent("android.intent.action.VIEW");
        if (shareType.equals(CommonEnum.ENUM_SHARE_TYPE.SHARE_TEXT.getName())) {
            intentSms.putExtra("sms_body", shareText);
        } else if (shareType.equals(CommonEnum.ENUM_SHARE_TYPE.SHARE_TEXT_IMAGE_URL.getName())) {
            // The URL is appended directly after the text with no separator, e.g. text Hi and URL
            // u give Hiu; share types other than these two open the app with no body.
            intentSms.putExtra("sms_body", shareText + shareUrl);
        }
        intentSms.setType("vnd.android-dir/mms-sms");
        context.startActivity(intentSms);
    }

    public ShareChannelDTO getShareChannel() {
        return shareChannel;
    }

    public void setShareChannel(ShareChannelDTO shareChannel) {
        this.shareChannel = shareChannel;
    }

    /**
     * Both result methods forward the activity result to the Tencent SDK with qqListener and
     * behave the same way; the host activity may call either.
     */
    public void onShareResult(int requestCode, int resultCode,
                              Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data,
                qqListener);
    }

    public void onShareResultFallback(int requestCode, int resultCode,
                                      Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data,
                qqListener);

    }

    // 判断qq客户端是否存在
    private boolean isQqInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        // Flags 0 requests the basic package list; the loop returns at the first exact
        // package-name match, and a null list counts as not installed.
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取请求的事务ID
     */
    private String buildTransaction(final String type) {
        // A null type yields only the current milliseconds; otherwise the type prefixes them, e.g.
        // img followed by the current time in milliseconds, so repeated shares get different
        // transaction ids.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public CallBack<String> getCallback() {
        return callback;
    }

    public void setCallback(CallBack<String> callback) {
        this.callback = callback;
    }

    /**
     * 图片压缩
     */
    private byte[] compressThumb(Bitmap bitmap) {
        byte[] imageByte = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Encodes as JPEG at quality 100, then while the output exceeds THUMB_MAX_SIZE bytes each
        // pass re-encodes at the current quality and lowers it by 10; the loop stops once quality
        // reaches 10, so the lowest quality ever used is 20 and the result may still exceed the
        // limit.
        int options = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        while (baos.toByteArray().length > THUMB_MAX_SIZE
                && options != 10) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }
        // The bitmap passed in is recycled here, so callers must not use it after this call.
        bitmap.recycle();
        imageByte = baos.toByteArray();
        return imageByte;
    }
}
