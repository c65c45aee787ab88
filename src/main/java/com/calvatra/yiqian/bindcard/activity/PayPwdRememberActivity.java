/*
 * Lets the user submit a new payment password, either together with the old one or on its own.
 * onCreate reads the int "flag" extra and the stored customer id, and then initViews binds the
 * views. A tap on submit validates the fields and checks the network. When flag is 0 it validates
 * the old, new and confirm fields; for any other flag it validates only the new and confirm
 * fields. If both checks pass, submitPayPassword hashes the passwords with MD5, signs the JSON
 * body and posts it asynchronously, and the reply goes to RememberResponseCallback.
 */
package com.calvatra.yiqian.bindcard.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.common.activity.BaseActivity;
import com.calvatra.yiqian.common.config.ApiUrls;
import com.calvatra.yiqian.util.InputValidator;
import com.calvatra.yiqian.util.Md5Util;
import com.calvatra.yiqian.common.util.PreferenceHelper;
import com.calvatra.yiqian.util.SignUtil;
import com.calvatra.yiqian.util.TrackUtil;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExcutor;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;

import org.json.JSONObject;

/**
 * 重置支付密码页面
 */
public class PayPwdRememberActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Public so the title bar code can reach the back button and title view; both are bound in
     * initViews.
     */
    public Button backButton;
    public TextView titleView;
    private EditText oldPwdInput, newPwdInput, confirmPwdInput;
    private String oldPwd, newPwd;
    private LinearLayout rememberLayout;
    private int flag;
    private long customerId;
    private PreferenceHelper userPrefs;
    Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TrackUtil.trackView(this, "\u8bb0\u5f97\u652f\u4ed8\u5bc6\u7801\u91cd\u7f6e", "", "");
        setContentView(R.layout.pay_password_remember);

        // 获取传递过来的标识
        flag = this.getIntent().getExtras().getInt("flag");
        userPrefs = PreferenceHelper.getInstance(this, "user");
        // Falls back to -1 when no id is stored, and that value is sent as-is as customerId.
        customerId = userPrefs.getLong("id", -1L);
        initViews();
    }

    private void initViews() {
        backButton = (Button) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("\u91cd\u7f6e\u652f\u4ed8\u5bc6\u7801");

        rememberLayout = (LinearLayout) findViewById(R.id.remember_ll);
        // Only the flag 0 case changes visibility here; otherwise the section keeps the visibility
        // the layout gives it.
        if (flag == 0) {
            rememberLayout.setVisibility(View.VISIBLE);
        }
        oldPwdInput = (EditText) findViewById(R.id.input_old_pay_password);
        newPwdInput = (EditText) findViewById(R.id.input_new_pay_password);
        confirmPwdInput = (EditText) findViewById(R.id.confirm_new_pay_password);
        submitButton = (Button) findViewById(R.id.remember_pay_button);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.remember_pay_button://提交
                oldPwd = oldPwdInput.getText().toString().trim();
                newPwd = newPwdInput.getText().toString().trim();
                // 忘记密码页面不用判断旧密码是否为空
                if (flag == 0) {
                    // 验证密码
                    if (InputValidator.checkPasswordChange(this, oldPwd, newPwd, confirmPwdInput.getText().toString().trim(), 6, 20)) {
                        // 验证网络
                        if (InputValidator.checkNetwork(this, false)) {
                            // Disabling the button before the async post keeps a second tap from
                            // sending a duplicate request while the first is still running.
                            submitButton.setClickable(false);
                            submitPayPassword();//提交修改
                        }
                    }
                } else {
                    if (InputValidator.checkPasswordPair(this, newPwd, confirmPwdInput.getText().toString().trim(), 6, 20)) {
                        // 验证网络
                        if (InputValidator.checkNetwork(this, false)) {
                            submitButton.setClickable(false);
                            submitPayPassword();//提交修改
                        }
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
            if (flag == 0) {
                // The old password is sent only when flag is 0 and is hashed the same way as the
                // new one. Re-reading and trimming the field gives the same text already held in
                // oldPwd.
                customerIDObj.put("password", Md5Util.md5(oldPwdInput.getText().toString().trim()));
            }
            customerIDObj.put("newPassword", Md5Util.md5(newPwdInput.getText().toString().trim()));
            // The object returned by SignUtil, not the raw customerIDObj, becomes the request
            // body.
            JSONObject params = SignUtil.signRequest(customerIDObj, this);
            LiteHttpClient client = LiteHttpClient.getInstance(this);
            Request request = new Request(ApiUrls.PAY_PASSWORD_URL).setMethod(HttpMethod.Post);
            request.addHeader("Content-Type", "application/json");
            // The whole signed JSON text is added as one parameter with an empty name, alongside
            // the JSON Content-Type header.
            request.addParam("", params.toString());
            HttpAsyncExcutor threadPoolExcutor = new HttpAsyncExcutor();
            // The request runs on the executor rather than the UI thread, and the callback
            // receives this activity so it can act on the screen when the reply arrives.
            threadPoolExcutor.execute(client, request, new RememberResponseCallback(this));
        } catch (Exception e) {
            // Failures while building the body or request are only printed, so no message is shown
            // and the button is not re-enabled here.
            e.printStackTrace();
        }
    }
}
