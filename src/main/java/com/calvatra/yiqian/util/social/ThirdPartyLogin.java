/*
 * Starts sign-in through the WeChat, QQ and Weibo SDKs and passes the returned user identifier to
 * a callback the caller supplies. The constructor reads the QQ and Weibo app ids from string
 * resources into static fields, so it must run before loginQq or loginWeibo. QQ and Weibo results
 * come back as activity results: the hosting Activity must forward onActivityResult to
 * onQqActivityResult or onWeiboActivityResult, which route the data into the nested listeners, and
 * those listeners call the callbacks set through setQqCallback and setWeiboCallback. WeChat login
 * only sends the request here and sets the static WXEntryActivity.page marker; its reply is not
 * handled in this class.
 */
package com.calvatra.yiqian.util.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.controller.callback.CallBack;
import com.calvatra.yiqian.dto.ErrorDTO;
import com.calvatra.yiqian.util.AndroidUtil;
import com.calvatra.yiqian.util.LogUtil2;
import com.calvatra.yiqian.util.StringUtil;
import com.calvatra.yiqian.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPartyLogin {



    /**
     * 新浪appid
     */
    public static String sinaAppId;
    /**
     * 新浪regirsturl
     */
    public final static String redirectUrl = "http://www.app-redirect.example";

    /**
     * Comma-separated Weibo permission list that loginWeibo passes to AuthInfo together with the
     * app id and the redirect address.
     */
    public final static String weiboScope =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog," + "invitation_write";

    /**
     * 新浪登录的callback
     */
    private CallBack<String>  weiboCallback;
    /**
     * qq的callback
     */
    private CallBack<String>  qqCallback;

    /**
     * 跳转上下文
     */
    private Context context;

    /**
     * QQ appid
     */
    private static String qqAppId;

    /**
     * 微信
     */
    private IWXAPI wxApi;

    /**
     * qq
     */
    private Tencent tencent;


    /**
     * Rebuilt on each loginWeibo call and used only to construct the SsoHandler.
     */
    private AuthInfo authInfo;
    /**
     * 新浪授权
     */
    private  SsoHandler ssoHandler;

    /**
     * 构造方法
     * @param context 上下文
     */
    public ThirdPartyLogin(Context context)
    {
        this.context = context;
        // Both ids are static, so every instance shares the values from the most recent
        // construction; loginQq reads qqAppId and loginWeibo reads sinaAppId.
        qqAppId = context.getResources().getString(R.string.third_qq_id);
        sinaAppId = context.getResources().getString(R.string.third_sina_appid);
    }

    /**
     * 微信登录
     */
    public void loginWeChat() {
        // A new API object is created and registered with the WeChat app id on every call, before
        // the installed check runs.
        wxApi = WXAPIFactory.createWXAPI(context, context.getResources().getString(R.string.third_wx_appid), true);
        wxApi.registerApp(context.getResources().getString(R.string.third_wx_appid));
        // When WeChat is not installed only a toast is shown and no request is sent, so no
        // callback of this class runs.
        if (wxApi != null && wxApi.isWXAppInstalled()) {
            // Static marker shared with ThirdPartyShare, which sets a share value, so it holds
            // whichever flow started last.
            WXEntryActivity.page = "from_login";
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "yiqian" ;
            wxApi.sendReq(req);
        } else {
            AndroidUtil.showToast(context,"\u8bf7\u5148\u5b89\u88c5\u5fae\u4fe1");
        }
    }

    /**
     * qq登陆
     */
    public void loginQq() {
        LogUtil2.log(context,"QQLogin+++" + tencent);
        // Created once per ThirdPartyLogin object and reused by later loginQq calls.
        if (tencent == null) {
            tencent =Tencent.createInstance(qqAppId, context);
        }
        if (!tencent.c()) {
            // The cast requires the context to be an Activity; the fresh QqAuthListener here
            // handles the result, and onQqActivityResult supplies another one for results
            // delivered through the activity.
            tencent.a((Activity)context, "get_simple_userinfo", new QqAuthListener());
        }
    }


    /**
     * 新浪登陆
     */
    public  void loginWeibo(){
      // The context must be an Activity here, otherwise the cast throws ClassCastException.
      authInfo =new AuthInfo((Activity) context,sinaAppId,redirectUrl,weiboScope);
      LogUtil2.log(context,"mAuthInfo+"+authInfo.toString());

        // Kept in a field because onWeiboActivityResult must hand the returned Intent to the same
        // handler that started authorisation; a new loginWeibo call replaces it.
        ssoHandler = new SsoHandler((Activity) context, authInfo);
        LogUtil2.log(context,"this open+++++++++"+ssoHandler.toString());
        ssoHandler.authorize(new WeiboAuthCallback());


    }


     /**
      * Turns the Weibo authorisation bundle into an access token and passes its uid to the Weibo
      * callback; the invalid-session, cancel and exception paths only log, so the callback hears
      * only of success.
      */
     class WeiboAuthCallback implements WeiboAuthListener{

        @Override
        public void onComplete(Bundle bundle) {
            /**
             * 通过bundle 得到accessToken
             */
            LogUtil2.log(this,"bundervalues+" + bundle.keySet());
            Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(bundle);
            LogUtil2.log(this, "mAccessToken" + mAccessToken.isSessionValid());
            // 检查
            if (mAccessToken.isSessionValid()) {
                //成功
                String COde = mAccessToken.getUid();

                LogUtil2.log(this,"sina openid+"+COde+"----------------------sina openid");
                // An empty uid is dropped, so neither onSuccess nor onFail is called for it.
                if (!StringUtil.isEmpty(COde)) {
                    if (null != getWeiboCallback()) {
                        getWeiboCallback().onSuccess(COde);
                    }
                }

            }else {
               LogUtil2.log(this,bundle.getString("code", "")+"-----------------code");
            }
        }

        @Override
        public void onCancel() {
            LogUtil2.log(this,"-----------------cancel");
        }

        @Override
        public void onWeiboException(WeiboException e) {

            LogUtil2.log(this,"-----------------cancel"+e.toString());
        }
    }

    /**
     * QQ 登录
     */
    private class QqAuthListener implements IUiListener
    {
        @Override
        public void onComplete(Object response)
        {
            // A null response and an empty JSON object both report error code 213 with the
            // login_failed message; only a non-empty object reaches the openid lookup.
            if (response == null)
            {
                if (null != getQqCallback())
                {
                    ErrorDTO error = new ErrorDTO();
                    error.setErrorCode(213);
                    error.setErrorMessage(context.getResources().getString(
                            R.string.login_failed));
                    getQqCallback().onFail(error);
                }
                return;
            }
            JSONObject json = (JSONObject) response;
            if (json != null && json.length() == 0)
            {
                if (null != getQqCallback())
                {
                    ErrorDTO error = new ErrorDTO();
                    error.setErrorCode(213);
                    error.setErrorMessage(context.getResources().getString(
                            R.string.login_failed));
                    getQqCallback().onFail(error);
                }
                return;
            }

            try
            {
                // getString throws JSONException when openid is absent; that exception is only
                // printed, so the callback receives neither success nor failure.
                String openId = json.getString("openid");
                if (null != getQqCallback())
                {
                    getQqCallback().onSuccess(openId);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

        }

        @Override
        public void onError(UiError uiError)
        {

        }

        @Override
        public void onCancel()
        {
            // Cancellation reuses code 213 and differs from a failed login only by the
            // login_user_cancel message.
            if (null != getQqCallback())
            {
                ErrorDTO error = new ErrorDTO();
                error.setErrorCode(213);
                error.setErrorMessage(context.getResources().getString(
                        R.string.login_user_cancel));
                getQqCallback().onFail(error);
            }
        }
    }


    /**
     * QQ返回
     * @param requestCode 请求的code
     * @param resultCode  请求结果的code
     * @param data        data
     */
    public void onQqActivityResult(int requestCode, int resultCode,
                                   Intent data)
    {
        // QQ 登录及应用栏的请求码
        if (requestCode == 11101 || requestCode == 10102)
        {
            // A new QqAuthListener is passed, so results arriving this way take the same path as a
            // direct login; other request codes are ignored.
            Tencent.onActivityResultData(requestCode, resultCode, data,
                    new QqAuthListener());
        }
    }



    /**
     * 新浪授权返回
     */
    public void  onWeiboActivityResult(int requestCode, int resultCode, Intent data){

        // Null until loginWeibo has run on this object, so results arriving before any Weibo login
        // are ignored.
        if(ssoHandler!=null){
           ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    public CallBack<String> getQqCallback()
    {
        return qqCallback;
    }

    public void setQqCallback(CallBack<String> qqCallback)
    {
        this.qqCallback = qqCallback;
    }
    public CallBack<String> getWeiboCallback() {
        return weiboCallback;
    }

    public void setWeiboCallback(CallBack<String> weiboCallback) {
        this.weiboCallback = weiboCallback;
    }
}
