/*
 * Sets up the screen for changing the account's mobile number: it inflates the layout, titles the
 * screen, and finds the old-number label, the new-number and code inputs, the get-code view and
 * the submit button. The activity is itself the click listener for the back area, the get-code
 * view and the submit button. onClick acts only on the back area, which finishes the activity.
 */
package com.calvatra.yiqian.activity.nat.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.activity.BaseFragmentActivity;
import com.calvatra.yiqian.controller.CommonController;

/**
 * 用户修改手机号界面
 */
public class UserMobileModifyActivity extends BaseFragmentActivity implements View.OnClickListener {
    public TextView titleTextView;
    public RelativeLayout backButtonLayout;
    private TextView oldMobileTextView;
    private EditText newMobileEditText;
    private EditText codeEditText;
    private TextView getCodeTextView;
    private Button submitButton;
    private int countdownSeconds = 60;

    private String oldMobile;
    private String pendingMobile;
    private String verifyCode;
    private String authToken;

    private CommonController commonController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_mobile_modify_activity);
        handleError(null);
        setTitleText(getResources().getString(R.string.login_merge_change_mobile));
        bindGoBack();
    }

    @Override
    public void initViews() {
        backButtonLayout = (RelativeLayout) findViewById(R.id.common_title_goback);
        backButtonLayout.setOnClickListener(this);
        titleTextView = (TextView) findViewById(R.id.title);
        // Sets the text straight on the looked-up title TextView.
        titleTextView.setText("\u4fee\u6539\u624b\u673a\u53f7");

        oldMobileTextView = (TextView) findViewById(R.id.tv_old_mobile);
        oldMobileTextView.setText(oldMobile);
        getCodeTextView = (TextView) findViewById(R.id.change_get_code);
        codeEditText = (EditText) findViewById(R.id.et_input_code);
        newMobileEditText = (EditText) findViewById(R.id.et_new_mobile);
        submitButton = (Button) findViewById(R.id.mobile_change_button);

        // Both views route to onClick below, which has no case for their ids, so taps on them
        // reach the default branch and do nothing.
        getCodeTextView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void bindListeners() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_goback:
                finish();
                break;
            default:
                break;
        }
    }
}
