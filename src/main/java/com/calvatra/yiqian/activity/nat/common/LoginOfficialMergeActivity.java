/*
 * Shows a screen whose one tappable text view opens RegistFirstActivity for a result. When that
 * child returns RESULT_OK, this screen passes RESULT_OK to its own caller and closes. Any other
 * outcome leaves it open.
 */
package com.calvatra.yiqian.activity.nat.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.activity.BaseFragmentActivity;

public class LoginOfficialMergeActivity extends BaseFragmentActivity {

    private TextView newPhoneText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_official_merge_activity);
        handleError(null);
        setTitleText(getResources().getString(R.string.login_auth));
        bindGoBack();
    }

    @Override
    public void initViews() {
        newPhoneText = (TextView) findViewById(R.id.login_official_tv_newphone);
    }

    @Override
    public void bindListeners() {
        newPhoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(LoginOfficialMergeActivity.this, RegistFirstActivity.class),0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only success is passed on. The request code is not checked, and a cancelled registration
        // leaves this screen showing.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
