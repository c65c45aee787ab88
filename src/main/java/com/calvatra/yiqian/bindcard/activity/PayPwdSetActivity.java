/*
 * Sets a new payment password for the stored customer. A tap on submit validates the password
 * against its confirmation, checks the network, disables the button and calls submitPayPassword.
 * That method sends the customer id and the MD5 of the new password, signed, to the same endpoint
 * the remembered-password screen uses, with the reply going to SetPwdResponseCallback.
 * saveHasPayPwd marks in preferences that a payment password exists. handleResult maps an int flag
 * to the next step, setting static mode fields on the bank-binding activities before opening the
 * next screen. The static bindStep is reset to 0 when the screen is destroyed.
 */
package com.calvatra.yiqian.bindcard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.common.activity.BaseActivity;
import com.calvatra.yiqian.common.config.ApiUrls;
import com.calvatra.yiqian.util.Md5Util;
import com.calvatra.yiqian.common.util.PreferenceHelper;
import com.calvatra.yiqian.util.SignUtil;
import com.calvatra.yiqian.util.TrackUtil;
import com.calvatra.yiqian.util.InputValidator;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExcutor;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;

import org.json.JSONObject;

/**
 * 设置支付密码页面
 */
public class PayPwdSetActivity extends BaseActivity implements View.OnClickListener {
    public Button backButton;
    public TextView titleView;
    private EditText payPwdInput, confirmPwdInput;
    private String newPwd;
    Button submitButton;
    /**
     * Being static, this value is shared by every instance and outlives any single screen;
     * onDestroy resets it to 0.
     */
    public static int bindStep = 0;
    private long customerId;
    private PreferenceHelper userPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TrackUtil.trackView(this, "\u8bbe\u7f6e\u652f\u4ed8\u5bc6\u7801", "", "");
        setContentView(R.layout.pay_password_set);
        userPrefs = PreferenceHelper.getInstance(this, "user");
        // Falls back to -1 when no id is stored, and that value is sent as-is as customerId.
        customerId = userPrefs.getLong("id", -1L);
        initViews();
    }

    private void initViews() {
        backButton = (Button) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("\u8bbe\u7f6e\u652f\u4ed8\u5bc6\u7801");
        payPwdInput = (EditText) findViewById(R.id.set_pay_password);
        confirmPwdInput = (EditText) findViewById(R.id.reset_pay_password);
        submitButton = (Button) findViewById(R.id.set_pay_button);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.set_pay_button://设置支付密码
                newPwd = payPwdInput.getText().toString().trim();
                // 验证密码
                if (InputValidator.checkPasswordPair(this, newPwd, confirmPwdInput.getText().toString().trim(), 6, 20)) {
                    // 验证网络
                    if (InputValidator.checkNetwork(this, false)) {
                        // Blocks repeated submits until the callback replies; an exception in
                        // submitPayPassword leaves it disabled.
                        submitButton.setClickable(false);
                        submitPayPassword();//提交修改
                    }
                }
                break;
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    private void submitPayPassword() {
        try {
            JSONObject customerIDObj = new JSONObject();
            customerIDObj.put("customerId", customerId);
            // Only the new password is sent, with no "password" field, matching the
            // remembered-password screen when its flag is not 0.
            customerIDObj.put("newPassword", Md5Util.md5(newPwd));
            JSONObject params = SignUtil.signRequest(customerIDObj, this);
            LiteHttpClient client = LiteHttpClient.getInstance(this);
            Request request = new Request(ApiUrls.PAY_PASSWORD_URL).setMethod(HttpMethod.Post);
            request.addHeader("Content-Type", "application/json");
            request.addParam("", params.toString());
            HttpAsyncExcutor threadPoolExcutor = new HttpAsyncExcutor();
            // The callback receives this activity, which gives it access to the package-level
            // saveHasPayPwd and handleResult.
            threadPoolExcutor.execute(client, request, new SetPwdResponseCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes to the same "user" preferences file that the customer id was read from.
     */
    final void saveHasPayPwd() {
        userPrefs = PreferenceHelper.getInstance(this, "user");
        userPrefs.put("hasPayPwd", true);
    }

    /**
     * 处理返回的结果
     *
     * @param flag 结果标识
     */
    final void handleResult(int flag) {
        // Flag 0 only closes this screen, and any flag outside 0 to 7 does nothing.
        if (flag == 0) {//退出当前页面
            finish();
        } else if (flag == 1) {
            // Both MyBankCardActivity statics are set to 0 before the start; this screen is not
            // finished, so it stays in the back stack.
            MyBankCardActivity.selectedTab = 0;
            MyBankCardActivity.bindFlag = 0;
            startActivity(new Intent(this, MyBankCardActivity.class));
        } else if (flag == 2) {
            // Flags 2 to 7 follow one pattern: each of the five binding statics gets flag minus 1,
            // so flag 4 sets all five to 3. InputBankNumberActivity is then started and this
            // screen finishes.
            BindBankMessageActivity.bindStatus = 1;
            BindMoneyStateActivity.pendingState = 1;
            BindMoneyConfirmActivity.confirmStatus = 1;
            BindXingYeActivity.statusCode = 1;
            BindXingYeMobileActivity.bindMode=1;
            // Finishing right after the start means pressing back on the bank-number screen does
            // not return here.
            startActivity(new Intent(this, InputBankNumberActivity.class));
            finish();
        } else if (flag == 3) {
            BindBankMessageActivity.bindStatus = 2;
            BindMoneyStateActivity.pendingState = 2;
            BindMoneyConfirmActivity.confirmStatus = 2;
            BindXingYeActivity.statusCode = 2;
            BindXingYeMobileActivity.bindMode=2;
            startActivity(new Intent(this, InputBankNumberActivity.class));
            finish();
        } else if (flag == 4) {
            BindBankMessageActivity.bindStatus = 3;
            BindMoneyStateActivity.pendingState = 3;
            BindMoneyConfirmActivity.confirmStatus = 3;
            BindXingYeActivity.statusCode = 3;
            BindXingYeMobileActivity.bindMode=3;
            startActivity(new Intent(this, InputBankNumberActivity.class));
            finish();
        } else if (flag == 5) {
            BindBankMessageActivity.bindStatus = 4;
            BindMoneyStateActivity.pendingState = 4;
            BindMoneyConfirmActivity.confirmStatus = 4;
            BindXingYeActivity.statusCode = 4;
            BindXingYeMobileActivity.bindMode=4;
            startActivity(new Intent(this, InputBankNumberActivity.class));
            finish();
        }else if (flag == 6) {
            BindBankMessageActivity.bindStatus = 5;
            BindMoneyStateActivity.pendingState = 5;
            BindMoneyConfirmActivity.confirmStatus = 5;
            BindXingYeActivity.statusCode = 5;
            BindXingYeMobileActivity.bindMode=5;
            startActivity(new Intent(this, InputBankNumberActivity.class));
            finish();
        }else  if (flag == 7) {
            BindBankMessageActivity.bindStatus = 6;
            BindMoneyStateActivity.pendingState = 6;
            BindMoneyConfirmActivity.confirmStatus = 6;
            BindXingYeActivity.statusCode = 6;
            BindXingYeMobileActivity.bindMode=6;
            startActivity(new Intent(this, InputBankNumberActivity.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A later instance starts from 0 instead of inheriting a value left by this one.
        bindStep = 0;
    }
}
