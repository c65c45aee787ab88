/*
 * Serves as the entry screen for changing the payment password: it shows the account name and
 * routes to one of two follow-up screens. The remembered path starts PayPwdRememberActivity with
 * flag 0 in its extras. The forgotten path sets static fields on PayPwdForgetActivity instead of
 * Intent extras, then starts it. Both paths use request code 1, and onActivityResult closes this
 * screen when either returns RESULT_OK.
 */
package com.calvatra.yiqian.bindcard.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.common.activity.BaseActivity;
import com.calvatra.yiqian.common.util.PreferenceHelper;
import com.calvatra.yiqian.util.TrackUtil;

/**
 * 重置支付密码首页面
 */
public class PayPwdResetActivity extends BaseActivity implements View.OnClickListener {
    public Button backButton;
    public TextView titleView;
    private PreferenceHelper userPrefs;
    private String userName;
    private TextView resetTextView;
    private RelativeLayout rememberLayout, forgetLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TrackUtil.trackView(this, "\u91cd\u7f6e\u652f\u4ed8\u5bc6\u7801\u9996\u9875", "", "");
        setContentView(R.layout.pay_password_reset);

        userPrefs = PreferenceHelper.getInstance(this, "user");
        // Defaults to "-1" when no name is stored, and that text then appears literally in the
        // message below.
        userName = userPrefs.getString("name", "-1");
        initViews();
    }

    private void initViews() {
        backButton = (Button) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("\u91cd\u7f6e\u652f\u4ed8\u5bc6\u7801");

        resetTextView = (TextView) findViewById(R.id.reset_pay_text);
        // The account name is placed between two fixed text fragments.
        resetTextView.setText("\u60a8\u6b63\u5728\u4e3a\u8d26\u6237" + userName + "\u4fee\u6539\u652f\u4ed8\u5bc6\u7801");
        rememberLayout = (RelativeLayout) findViewById(R.id.pay_remember);
        forgetLayout = (RelativeLayout) findViewById(R.id.pay_forget);
        rememberLayout.setOnClickListener(this);
        forgetLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.pay_remember://记得支付密码
                Intent rememberIntent = new Intent(this, PayPwdRememberActivity.class);
                Bundle flagBundle = new Bundle();
                flagBundle.putInt("flag", 0);
                rememberIntent.putExtras(flagBundle);
                // Request code 1 is shared with the forgotten path, so onActivityResult does not
                // need to tell the two screens apart.
                startActivityForResult(rememberIntent, 1);
                break;
            case R.id.pay_forget://不记得支付密码
                // Fetches the same "user" preferences already loaded in onCreate.
                userPrefs = PreferenceHelper.getInstance(this, "user");
                // Both static fields are assigned before startActivityForResult, so they already
                // hold their values when the next screen starts.
                PayPwdForgetActivity.returnResult = 1;
                Intent forgetIntent = new Intent(this, PayPwdForgetActivity.class);
                // The real-name form is shown only when both the real name and the masked ID number
                // are known; with either missing ("-1") there is nothing to check them against.
                if (userPrefs.getString("realName", "-1").equals("-1") || userPrefs.getString("idnoStar", "-1").equals("-1")) {
                    PayPwdForgetActivity.showRealNameForm = 1;
                } else {
                    PayPwdForgetActivity.showRealNameForm = 0;
                }
                startActivityForResult(forgetIntent, 1);
                break;
            case R.id.back:
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //返回重置密码成功界面,退出当前页面
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }
}
