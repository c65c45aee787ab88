/*
 * Confirms a phone number by SMS code and then completes login. The send button asks for an SMS
 * code and stores the returned smsId; the send carries an image captcha once refreshImageCode has
 * made the captcha row visible. The confirm button posts smsId, code and loginToken to the phone
 * auth call. On a numeric result of 0 it saves the refresh token and chains exchangeToken,
 * loadUserInfo and refreshUserConfig before returning RESULT_OK. Results 2 and 3 open a merge or
 * auth screen instead, and onActivityResult turns that screen's answer into closing this one;
 * smsId, graphId and the countdown, driven by one Handler, are shared across these steps.
 */
package com.calvatra.yiqian.activity.nat.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.activity.BaseFragmentActivity;
import com.calvatra.yiqian.b.WebBridgeHelper;
import com.calvatra.yiqian.controller.CommonController;
import com.calvatra.yiqian.controller.UserController;
import com.calvatra.yiqian.controller.callback.CallBack;
import com.calvatra.yiqian.controller.callback.Listener;
import com.calvatra.yiqian.dto.ErrorDTO;
import com.calvatra.yiqian.dto.UserDTO;
import com.calvatra.yiqian.util.AndroidUtil;
import com.calvatra.yiqian.util.InputValidator;
import com.calvatra.yiqian.util.PrefsUtil;
import com.calvatra.yiqian.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPhoneConfirmActivity extends BaseFragmentActivity {
    /**
     * Request codes for the merge and auth child screens. onActivityResult does not tell them
     * apart; it only looks at resultCode and the returned extras.
     */
    public static final int REQUEST_MERGE = 1;
    public static final int REQUEST_AUTH = 2;
    public static final String PASSWORD_KEY_EXTRA = "password_key";
    public static final String ID_KEY_EXTRA = "id_key";

    // views
    private TextView confirmButton;
    private TextView sendCodeButton;
    private EditText codeEdit;
    private EditText phoneEdit;
    private View imageCodeLayout;
    private ImageView imageCodeView;
    private EditText imageCodeEdit;

    private CommonController commonController;
    private UserController userController;

    private String registerPhone;
    private String password;
    private String loginToken;
    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;
    /**
     * Read from the "where_from" int extra, defaulting to 0. With 2, confirm sends no mobile and
     * uses auth type 2; any other value sends the typed mobile with type 1.
     */
    private int whereFrom;
    /**
     * Taken from the getCode success reply, and stays null until an SMS code has been requested
     * successfully.
     */
    private String smsId;
    /**
     * Captcha id from getGraphId, sent with every SMS request. It is null until an image code has
     * been loaded once.
     */
    private String graphId;

    /**
     * Seconds left before the send button is enabled again. The label counts down from 59 to 1,
     * and the value is reset to 60 when it reaches 0.
     */
    private int countdown = 60;
    Handler handler = new Handler();
    /**
     * Ticks once a second. Starting from 60, the first run shows 重新发送(59). On the 60th run the
     * value reaches 0: the label is restored, the button becomes clickable, and the counter resets
     * for the next send.
     */
    Runnable countdownRunnable = new Runnable() {

        @Override
        public void run() {
            countdown--;
            if (countdown > 0) {
                sendCodeButton.setText("重新发送(" + countdown + ")");
                handler.postDelayed(this, 1000);
            } else {
                sendCodeButton.setText("发送验证码");
                sendCodeButton.setClickable(true);
                countdown = 60;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_auth_confrim_activity);
        handleError(null);
        setTitleText(getResources().getString(R.string.login_auth_phone_title));
        bindGoBack();
    }

    @Override
    public void initViews() {
        confirmButton = (TextView) findViewById(R.id.login_auth_bt_confirm);
        sendCodeButton = (TextView) findViewById(R.id.login_auth_bt_code);
        codeEdit = (EditText) findViewById(R.id.login_auth_et_code);
        phoneEdit = (EditText) findViewById(R.id.login_auth_et_phone);
        imageCodeLayout = findViewById(R.id.login_auth_rl_image);
        imageCodeView = (ImageView) findViewById(R.id.login_auth_image_code);
        imageCodeEdit = (EditText) findViewById(R.id.login_auth_et_image);
        commonController = new CommonController(this);
        userController = new UserController(this);
        imageLoader = ImageLoader.getInstance();
        initImageOptions();
        Intent intent = getIntent();
        registerPhone = intent.getStringExtra("register_phone");
        password = intent.getStringExtra(PASSWORD_KEY_EXTRA);
        whereFrom = intent.getIntExtra("where_from", 0);
        loginToken = intent.getStringExtra("login_token");
        // A phone number passed in by the caller is locked into the field; without one the user
        // types it.
        if (StringUtil.isEmpty(registerPhone)) {
            phoneEdit.setEnabled(true);
        } else {
            phoneEdit.setEnabled(false);
            phoneEdit.setText(registerPhone);
        }
    }

    @Override
    public void bindListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String smsCode = codeEdit.getText().toString();
                // Nothing is sent unless both the phone number and the SMS code pass their checks.
                if (InputValidator.checkPhone(LoginPhoneConfirmActivity.this, phoneEdit.getText().toString())
                        && InputValidator.checkSmsCode(LoginPhoneConfirmActivity.this, smsCode)) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("smsId", smsId);
                        object.put("smsCode", smsCode);
                        object.put("loginToken", loginToken);
                        object.put("isRefresh", "1");
                        // Type 2 (whereFrom 2) leaves out the mobile. The same type is passed to
                        // loginPhoneAuth, and on result 2 it decides which screen opens.
                        int type = 2;
                        if (whereFrom != 2) {
                            object.put("mobile", phoneEdit.getText().toString());
                            type = 1;
                        }
                        loginWithPhone(object, type);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the captcha row is visible, the typed image code must pass its check
                // first. Otherwise the request goes out with a null image code.
                if (imageCodeLayout.getVisibility() == View.VISIBLE) {
                    String imageCode = imageCodeEdit.getText().toString();
                    if (InputValidator.checkImageCode(LoginPhoneConfirmActivity.this, imageCode)) {
                        requestSmsCode(phoneEdit.getText().toString(), imageCode);
                    }
                } else {
                    requestSmsCode(phoneEdit.getText().toString(), null);
                }
            }
        });
        imageCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshImageCode();
            }
        });
    }

    /**
     * 申请验证码
     */
    private void requestSmsCode(String phoneNumber, String imageCode) {
        JSONObject object = new JSONObject();
        try {
            object.put("operateType", "authmobile");
            object.put("mobile", phoneNumber);
            object.put("loginToken", loginToken);
            object.put("system", "yq");
            object.put("type", "app");
            // graphId and graphCode can both be null when no captcha has been shown yet.
            object.put("graphId", graphId);
            object.put("graphCode", imageCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        commonController.getCode(object, new CallBack() {

            @Override
            public void onSuccess(Object object) {
                handleSmsSent((String) object);
            }

            public void handleSmsSent(String smsId) {
                LoginPhoneConfirmActivity.this.smsId = smsId;
                //已发送
                AndroidUtil.showToast(LoginPhoneConfirmActivity.this,
                        getResources().getString(R.string.register_send_message));
                //开始倒计时
                handler.postDelayed(countdownRunnable, 1000);
                // The button stays unclickable until the countdown runnable reaches 0 and enables
                // it again. The first tick comes one second after the send succeeds.
                sendCodeButton.setClickable(false);
            }

            @Override
            public void onFail(ErrorDTO error) {
                // Any failure makes sending possible again. Error code 217 loads a fresh captcha,
                // which also reveals the captcha row, instead of showing the message.
                sendCodeButton.setClickable(true);
                if (error != null) {
                    if (error.getErrorCode() == 217) {
                        refreshImageCode();
                    } else {
                        AndroidUtil.showToast(LoginPhoneConfirmActivity.this, error.getErrorMessage());
                    }
                }
            }
        });
    }

    /**
     * 登录认证
     */
    private void loginWithPhone(JSONObject object, final int type) {
        commonController.loginPhoneAuth(object, new CallBack() {

            @Override
            public void onSuccess(Object object) {
                handleLoginResult((JSONObject) object);
            }

            public void handleLoginResult(JSONObject result) {
                // optInt yields 0 when "result" is missing, so such a reply takes the token-saving
                // branch.
                int resultCode = result.optInt("result");
                switch (resultCode) {
                    case 0:
                        saveRefreshToken(result.optString("refreshToken"));
                        break;
                    // Opens LoginOfficialMergeActivity with request code 0. It returns RESULT_OK
                    // with no data, so onActivityResult then returns RESULT_OK from here too.
                    case 3:
                        //合并登陆
                        startActivityForResult(new Intent(LoginPhoneConfirmActivity.this, LoginOfficialMergeActivity.class), 0);
                        break;
                    case 2:
                        // For type 2 the auth screen gets the new loginToken from the reply. For
                        // type 1 the merge screen gets this screen's loginToken and the account
                        // name from the reply.
                        if (type == 2) {
                            Intent intent = new Intent(LoginPhoneConfirmActivity.this, LoginAuthActivity.class);
                            intent.putExtra("login_token", result.optString("loginToken"));
                            intent.putExtra("where_from", "from_confirm");
                            startActivityForResult(intent, REQUEST_AUTH);
                        } else {
                            Intent intent = new Intent(LoginPhoneConfirmActivity.this, LoginMergeActivity.class);
                            intent.putExtra("login_token", loginToken);
                            intent.putExtra("user_name", result.optString("name"));
                            startActivityForResult(intent, REQUEST_MERGE);
                        }
                        break;
                    // Shows the server message and closes without setting a result, then falls
                    // into default, which only breaks.
                    case 4:
                        AndroidUtil.showToast(LoginPhoneConfirmActivity.this, result.optString("resultMessage"));
                        LoginPhoneConfirmActivity.this.finish();
                    default:
                        break;
                }
            }

            @Override
            public void onFail(ErrorDTO error) {
                if (error != null) {
                    AndroidUtil.showToast(LoginPhoneConfirmActivity.this, error.getErrorMessage());
                }
            }
        }, type);
    }

    /**
     * 保存刷新令牌
     */
    private void saveRefreshToken(String refreshToken) {
        // The token is saved before the exchange starts, so it stays stored even when the exchange
        // or the user lookup fails. Those failures are silent and leave this screen open.
        PrefsUtil.putString(LoginPhoneConfirmActivity.this,
                "hrinsurance_user", "user_refresh_token", refreshToken);
        // 获取访问令牌
        exchangeToken(refreshToken);
    }

    /**
     * 交换令牌
     * <p/>
     * 交换访问令牌
     */
    private void exchangeToken(String refreshToken) {
        // Builds the exchange request from the saved refresh token plus the fixed type and system
        // values that the SMS request also sends.
        JSONObject object = new JSONObject();
        try {
            object.put("refreshToken", refreshToken);
            object.put("type", "app");
            object.put("system", "yq");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The access token in the reply is not used here; success only triggers loadUserInfo.
        commonController.exchangeToken(object, new CallBack() {

            @Override
            public void onSuccess(Object object) {
                handleTokenExchanged((String) object);
            }

            public void handleTokenExchanged(String acessToken) {
                // 加载用户信息
                loadUserInfo();
            }

            @Override
            public void onFail(ErrorDTO error) {
                // do nothing
            }
        });
    }

    /**
     * 加载用户信息
     */
    private void loadUserInfo() {
        userController.queryUserInfo(new CallBack() {

            @Override
            public void onSuccess(Object object) {
                handleUserInfo((UserDTO) object);
            }

            public void handleUserInfo(UserDTO userDTO) {
                // Only a non-null user is saved. Then the config refresh starts and RESULT_OK goes
                // back to the caller. A null user leaves the screen open.
                if (userDTO != null) {
                    WebBridgeHelper.saveUserInfo(userDTO, LoginPhoneConfirmActivity.this);
                    refreshUserConfig();
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onFail(ErrorDTO error) {
                // do nothing
            }
        });
    }

    private void refreshUserConfig() {
        // Each callback from registerPushTags calls refreshUserConfig again, which registers once
        // more.
        WebBridgeHelper.registerPushTags(this, new Listener() {

            @Override
            public void onCallback(Object object) {
                handleUserConfig((JSONObject) object);
            }

            public void handleUserConfig(JSONObject userConfig) {
                refreshUserConfig();
            }
        });
    }

    /**
     * Fetches a new captcha id, reveals the captcha row, stores graphId for the next SMS request
     * and loads the image. Tapping the image and error 217 both come here.
     */
    private void refreshImageCode() {
        commonController.getGraphId(new CallBack() {

            @Override
            public void onSuccess(Object object) {
                handleGraphId((String) object);
            }

            public void handleGraphId(String graphId) {
                imageCodeLayout.setVisibility(View.VISIBLE);
                LoginPhoneConfirmActivity.this.graphId = graphId;
                showImageCode(graphId);
            }

            @Override
            public void onFail(ErrorDTO error) {
                // do nothing
            }
        });
    }

    private void showImageCode(String graphId) {
        // The image URL is CommonController.GRAPH_TEXT followed directly by the graphId.
        imageLoader.getInstance().displayImage(CommonController.GRAPH_TEXT + graphId, imageCodeView, imageOptions);
    }

    private void initImageOptions() {
        // Stretches the captcha image to fill the view exactly, using ARGB_8888 bitmaps and a
        // plain displayer.
        imageOptions = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new SimpleBitmapDisplayer()).handler(new Handler())
                .build();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (data != null) {
                // With returned data, this screen only closes when the child answered
                // login_result 2. In that case no result is set for the caller.
                if (data.getIntExtra("login_result", -1) == 2) {
                    finish();
                }
            } else {
                // A child that returns RESULT_OK with no data, such as LoginOfficialMergeActivity,
                // makes this screen pass RESULT_OK on and close.
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
