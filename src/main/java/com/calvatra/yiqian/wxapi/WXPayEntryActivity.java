/*
 * Receives WeChat payment results. onCreate shows the pay result layout, builds the API with the
 * app id, and lets it dispatch the launching intent to onResp. onNewIntent does the same for
 * intents delivered to an existing instance. onResp maps the error code to a WX_PAY_RESULT name
 * and broadcasts it inside this package on "com.calvatra.yiqian.wx.pay".
 */
package com.calvatra.yiqian.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.constants.CommonEnum;
import com.calvatra.yiqian.util.LogUtil2;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付回调activity
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result_activity);

        api = WXAPIFactory.createWXAPI(this, getResources().getString(R.string.third_wx_appid));

        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes a later getIntent return this newer intent rather than
        // the one that started the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtil2.logDebug(TAG, "onPayFinish, errCode = " + resp.errCode);
        Intent intent = new Intent();
        // finish only asks for the activity to close, so the broadcast below is still built and
        // sent.
        finish();

        // Codes 0, -1 and -2 map to SUCCESS, FAILED and CANCEL. Any other code still broadcasts,
        // but without a pay_wx_options extra.
        switch (resp.errCode) {
            case 0:
                //支付成功
                intent.putExtra("pay_wx_options", CommonEnum.WX_PAY_RESULT.SUCCESS.getName());
                break;
            case -1:
                //支付失败
                intent.putExtra("pay_wx_options", CommonEnum.WX_PAY_RESULT.FAILED.getName());
                break;
            case -2:
                //支付取消
                intent.putExtra("pay_wx_options", CommonEnum.WX_PAY_RESULT.CANCEL.getName());
                break;

        }
        intent.setAction("com.calvatra.yiqian.wx.pay");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);

    }
}
