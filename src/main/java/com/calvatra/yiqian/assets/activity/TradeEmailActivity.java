/*
 * Sends a trade voucher for one order to an email address the user types. onCreate reads the order
 * number from the intent and the customer id from the "user" preferences, then binds the back and
 * send buttons. A tap on send trims the input and checks that it is an email and that the network
 * is available. It then disables the button and posts a signed request whose result goes to
 * SendEmailResponseHandler.
 */
package com.calvatra.yiqian.assets.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.common.activity.BaseActivity;
import com.calvatra.yiqian.common.config.ApiUrls;
import com.calvatra.yiqian.util.InputValidator;
import com.calvatra.yiqian.common.util.PreferenceHelper;
import com.calvatra.yiqian.util.SignUtil;
import com.calvatra.yiqian.util.TrackUtil;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExcutor;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;

import org.json.JSONObject;

public class TradeEmailActivity extends BaseActivity implements View.OnClickListener {
    public Button backButton;
    public TextView titleView;
    Button downloadButton;
    private EditText emailInput;

    private String orderNo;
    /**
     * Re-read from the input on each send tap, so sendVoucherEmail uses the latest trimmed text.
     */
    private String email;
    private PreferenceHelper prefs3;
    private long customerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrackUtil.trackView(this, "下载交易凭证", "", "");
        setContentView(R.layout.trade_email);

        Bundle b = getIntent().getExtras();
        orderNo = b.getString("orderNo");

        prefs3 = PreferenceHelper.getInstance(this, "user");
        // Falls back to -1 when no id is stored, and that value is sent unchanged.
        customerId = prefs3.getLong("id", -1L);

        bindViews();
    }

    private void bindViews() {
        backButton = (Button) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("交易凭证发送");

        emailInput = (EditText) findViewById(R.id.et_email);
        downloadButton = (Button) findViewById(R.id.trade_download);
        downloadButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.trade_download:
                email = emailInput.getText().toString().trim();
                // The && short-circuits: if the address fails validation, the network is not
                // checked. The request goes out only when both checks pass.
                if (InputValidator.isEmail(this, email) && InputValidator.checkNetwork(this, false)) {
                    // Disabled before sending so further taps cannot fire duplicate requests.
                    // Nothing in this class turns it back on.
                    downloadButton.setClickable(false);
                    sendVoucherEmail();
                }
                break;
        }
    }

    private void sendVoucherEmail() {
        try {
            JSONObject jsonObject = new JSONObject();
            // The key here is custmerId, unlike the customerId key the other requests in this
            // package use.
            jsonObject.put("custmerId", customerId);
            jsonObject.put("toUser", email);
            jsonObject.put("orderNo", orderNo);

            JSONObject signedObject = SignUtil.signRequest(jsonObject, this);

            LiteHttpClient client = LiteHttpClient.getInstance(this);
            Request request = new Request(ApiUrls.SEND_EMAIL_URL).setMethod(HttpMethod.Post);
            request.addHeader("Content-Type", "application/json");
            request.addParam("", signedObject.toString());
            // Asynchronous. SendEmailResponseHandler receives this activity and handles the result
            // after this method returns.
            new HttpAsyncExcutor().execute(client, request, new SendEmailResponseHandler(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
