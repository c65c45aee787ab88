/*
 * Receives the WeChat SDK's result after a login authorization or a share. onCreate reads the app
 * id and secret from resources, builds the API object and passes it the launching intent, which is
 * dispatched to onResp. The static field page is never assigned in this class. onResp reads it to
 * tell a login result ("from_login") from a share result ("from_share"). Login outcomes are
 * broadcast inside this package on the "com.calvatra.yiqian.login" action, and share outcomes
 * appear as toasts. A successful login starts an asynchronous token exchange whose unionid is
 * broadcast later.
 */
package com.calvatra.yiqian.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.constants.CommonEnum;
import com.calvatra.yiqian.util.AndroidUtil;
import com.calvatra.yiqian.util.LogUtil2;
import com.calvatra.yiqian.util.StringUtil;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.impl.huc.HttpUrlClient;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.response.Response;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Static and rewritten on every onCreate, so the asynchronous token request reads whatever
     * value was loaded last.
     */
    public static String APP_ID;
    private static String APP_SECRET;
    private IWXAPI mApi;
    /**
     * When page is null, none of the branches in onResp act, and the activity only finishes.
     */
    public static String page = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The values are copied into static fields because getAccess_token builds its URL from
        // them after this method has returned.
        APP_ID = getResources().getString(R.string.third_wx_appid);
        APP_SECRET = getResources().getString(R.string.third_wx_secret);
        mApi = WXAPIFactory.createWXAPI(this, APP_ID, true);
        mApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {

        // Error codes other than these three do nothing here, but the activity still finishes
        // below.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                LogUtil2.logInfo(this, "onResp:ERR_AUTH_DENIED");
                // A refusal is broadcast only for the login flow; for any other page it is only
                // logged.
                if ("from_login".equals(page)) {
                    Intent intent = new Intent();
                    intent.putExtra("login_wx_options", CommonEnum.WX_LOGIN_OPTIONS.WX_REFUSE.getName());
                    intent.setAction("com.calvatra.yiqian.login");
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                }

                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                LogUtil2.logInfo(this, "onResp:ERR_USER_CANCEL");
                // page is checked with StringUtil.isEmpty before page.equals is called on it.
                if (!StringUtil.isEmpty(page)) {
                    if (page.equals("from_login")) {
                        Intent intent = new Intent();
                        intent.putExtra("login_wx_options", CommonEnum.WX_LOGIN_OPTIONS.WX_CANCEL.getName());
                        intent.setAction("com.calvatra.yiqian.login");
                        intent.setPackage(getPackageName());
                        sendBroadcast(intent);
                    } else if (page.equals("from_share")) {
                        AndroidUtil.showToast(WXEntryActivity.this, getResources().getString(R.string.share_cancel));
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                LogUtil2.logInfo(this, "onResp:ERR_OK");
                if (!StringUtil.isEmpty(page)) {
                    if (page.equals("from_login")) {
                        // For a login, the response is a SendAuth.Resp that carries the
                        // authorization code traded for the token below.
                        SendAuth.Resp authResp = (SendAuth.Resp) resp;
                        LogUtil2.logInfo("this", "this+++" + resp.toString());
                        if (authResp != null) {
                            String code = authResp.code;
                            LogUtil2.logInfo(this, "授权code：" + code);
                            getAccess_token(code);
                        }
                    } else if (page.equals("from_share")) {
                        AndroidUtil.showToast(WXEntryActivity.this, getResources().getString(R.string.share_success));
                    }
                }
                break;
        }

        // finish runs for every code, even while the token request started above is still pending.
        // That request's listener still calls getPackageName and sendBroadcast on this activity.
        finish();

    }


    /**
     * Sends a GET with grant_type=authorization_code, using 10 s socket and connect timeouts. On
     * success it parses the JSON body and broadcasts WX_OK with the unionid on the login action.
     */
    private void getAccess_token(String code) {
        LogUtil2.logInfo(this, "----------------------------------------getToken-------------------------------------");

        // Example: code C gives token_url + "?appid=" + APP_ID + "&secret=" + APP_SECRET +
        // "&code=C&grant_type=authorization_code".
        String url = getResources().getString(R.string.third_wx_token_url) + "?appid=" + APP_ID + "&secret=" + APP_SECRET + "&code=" + code + "&grant_type=authorization_code";
        // A new LiteHttp client is built on each call.
        LiteHttp liteHttp = LiteHttp.build(this).setHttpClient(new HttpUrlClient())
                .setSocketTimeout(10000)        // 10s
                .setConnectTimeout(10000)       // 10s
                .create();
        liteHttp.executeAsync(new StringRequest(url).setHttpListener(new HttpListener<String>() {

            @Override
            public void onSuccess(String s, Response<String> response) {
                // the token response carries the access token, so its content is not logged
                LogUtil2.logInfo(this, "StringS+");
                LogUtil2.logInfo(this, "response+");
                // A null response means no broadcast at all, so login receivers hear nothing.
                if (response != null) {
                    String WXresult = response.getResult();
                    LogUtil2.logInfo(this, "resultWX+");
                    try {
                        JSONObject jsonObject = new JSONObject(WXresult);
                        // optString gives "" when unionid is absent, so a body without it still
                        // broadcasts WX_OK with an empty wx_unionid.
                        String unionId = jsonObject.optString("unionid");
                        LogUtil2.logInfo(this, "unionId" + unionId);
                        Intent intent = new Intent();
                        intent.putExtra("login_wx_options", CommonEnum.WX_LOGIN_OPTIONS.WX_OK.getName());
                        intent.putExtra("wx_unionid", unionId);
                        intent.setAction("com.calvatra.yiqian.login");
                        intent.setPackage(getPackageName());
                        sendBroadcast(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(HttpException e, Response<String> response) {
                super.onFailure(e, response);
                // A failure is only logged; no login broadcast is sent for it.
                String result = response.getResult();
                LogUtil2.logInfo(this, result + "----------onFailure-----------------");
            }
        }));
    }
}
