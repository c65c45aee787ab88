/*
 * Runs the login screen. bindListeners wires each button to a method that builds a JSONObject of
 * fields and sends it through CommonController. Every path, whether password, SMS code or a QQ,
 * Weibo or WeChat id, ends in handleLoginResult. A success runs saveRefreshToken, the token
 * exchange and loadUserInfo in that order before loginDone closes the screen. Other results open a
 * next-step screen for a result, and its RESULT_OK answer also reaches loginDone through
 * onActivityResult. The mode and whether a captcha is needed are read back from view visibility,
 * while smsId, graphId and thirdToken carry server answers into the next request.
 */
package com.calvatra.yiqian.activity.nat.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.activity.BaseFragmentActivity;
import com.calvatra.yiqian.activity.nat.user.PwdLoginVerifyAcitivity;
import com.calvatra.yiqian.b.WebBridgeHelper;
import com.calvatra.yiqian.constants.CommonEnum;
import com.calvatra.yiqian.controller.CommonController;
import com.calvatra.yiqian.controller.UserController;
import com.calvatra.yiqian.controller.callback.CallBack;
import com.calvatra.yiqian.dto.ErrorDTO;
import com.calvatra.yiqian.dto.UserDTO;
import com.calvatra.yiqian.util.AndroidUtil;
import com.calvatra.yiqian.util.InputValidator;
import com.calvatra.yiqian.util.Md5Util;
import com.calvatra.yiqian.util.PrefsUtil;
import com.calvatra.yiqian.util.social.ThirdPartyLogin;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录: the screen that the tab pages, WebBridgeHelper.redirectToLogin (where_from 8), the gesture
 * lock (where_from 1), LogOutActivity (where_from 110 after a failed logout) and
 * StartActivityController (by its class name) start. Two modes, account and password or mobile and
 * SMS code; the image captcha shows when the server asks for it. The answer of the login decides
 * the next step (CommonEnum.ENUM_LOGIN_TYPE): logged in, SMS check of the account's mobile,
 * authorise, confirm a mobile, merge, or a third-party account that still needs an account here.
 * The caller gets login_result 10 (logged in) or 11 (left without logging in).
 */
public class LoginActivity extends BaseFragmentActivity {

    /** where_from of the gesture-lock screens: leaving without logging in goes to the main page. */
    private static final int FROM_HAND_PWD = 1;
    /**
     * Request codes for startActivityForResult. onActivityResult treats both alike, so either
     * screen answering RESULT_OK also ends the login here.
     */
    private static final int REQUEST_REGISTER = 1;
    private static final int REQUEST_NEXT_STEP = 2;

    private TextView accountLabel;
    private EditText userEdit;
    private EditText passwordEdit;
    private EditText codeEdit;
    private View passwordLayout;
    private View codeLayout;
    private View imageCodeLayout;
    private EditText imageCodeEdit;
    private ImageView imageCodeView;
    private TextView loginButton;
    private TextView codeButton;
    private TextView changeButton;
    private TextView registerButton;

    private CommonController commonController;
    private UserController userController;
    private ThirdPartyLogin thirdPartyLogin;
    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;
    private BroadcastReceiver wxLoginReceiver;

    /**
     * Read once from the intent in initViews and consulted only by finish.
     */
    private int whereFrom;
    /**
     * Id returned by getCode for the last SMS code sent; login sends it back with the typed code,
     * and it is null until a code was requested.
     */
    private String smsId;
    /**
     * Id of the captcha image last fetched: it forms the image URL, and putImageCode sends it with
     * the typed answer.
     */
    private String graphId;
    /** Set when a third-party account has no account here yet: the next login or register binds it. */
    private String thirdToken;
    /**
     * Set only by loginDone, so that finish keeps the login_result 10 already set instead of
     * writing 11.
     */
    private boolean loggedIn;

    /**
     * Seconds left before the SMS button works again. It counts down from 60 and is put back to 60
     * when it reaches zero, ready for the next request.
     */
    private int countdown = 60;
    Handler handler = new Handler();
    /**
     * Ticks once a second after requestSmsCode succeeds. From 60 the first tick shows 59, and the
     * sixtieth tick, at 0, restores the label and makes the button clickable again, which the
     * success path itself never does.
     */
    Runnable countdownRunnable = new Runnable() {

        @Override
        public void run() {
            countdown--;
            if (countdown > 0) {
                codeButton.setText("重新发送(" + countdown + ")");
                handler.postDelayed(this, 1000);
            } else {
                codeButton.setText(getResources().getString(R.string.register_get_code));
                codeButton.setClickable(true);
                countdown = 60;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        handleError(null);
        // Registered here and unregistered in onDestroy, so the WeChat answer is heard only while
        // this screen exists.
        registerWxLoginReceiver();
    }

    @Override
    public void initViews() {
        setTitleText(getString(R.string.login_title));
        accountLabel = (TextView) findViewById(R.id.login_text);
        userEdit = (EditText) findViewById(R.id.login_user);
        passwordEdit = (EditText) findViewById(R.id.login_password);
        codeEdit = (EditText) findViewById(R.id.login_input_code);
        passwordLayout = findViewById(R.id.relative_login_password);
        codeLayout = findViewById(R.id.relative_login_code);
        imageCodeLayout = findViewById(R.id.login_image_code);
        imageCodeEdit = (EditText) findViewById(R.id.login_image_code_et);
        imageCodeView = (ImageView) findViewById(R.id.login_image_code_img);
        loginButton = (TextView) findViewById(R.id.login_button);
        codeButton = (TextView) findViewById(R.id.login_get_code);
        changeButton = (TextView) findViewById(R.id.login_change);
        registerButton = (TextView) findViewById(R.id.common_titile_right);
        registerButton.setText(R.string.login_register);
        registerButton.setVisibility(View.VISIBLE);

        // A missing extra gives 0, which matches no case in finish.
        whereFrom = getIntent().getIntExtra("where_from", 0);
        commonController = new CommonController(this);
        userController = new UserController(this);
        thirdPartyLogin = new ThirdPartyLogin(this);
        imageLoader = ImageLoader.getInstance();
        // Options for the captcha image: stretched to fill the ImageView exactly, decoded as
        // full-colour ARGB_8888.
        imageOptions = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new SimpleBitmapDisplayer()).handler(new Handler())
                .build();
    }

    @Override
    public void bindListeners() {
        bindGoBack();
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSmsCode();
            }
        });
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchMode();
            }
        });
        imageCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshImageCode();
            }
        });
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegistFirstActivity.class);
                // thirdToken is non-null only after a third-party login found no account here, so
                // registering then carries that account along.
                intent.putExtra("third_token", thirdToken);
                startActivityForResult(intent, REQUEST_REGISTER);
            }
        });
        findViewById(R.id.login_forget).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without asking for a result, so resetting the password never ends this
                // screen.
                startActivity(new Intent(LoginActivity.this, PwdLoginVerifyAcitivity.class));
            }
        });
        findViewById(R.id.login_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WeChat answers by broadcast to wxLoginReceiver, not by a callback, which is why
                // it gets no ThirdLoginCallBack below.
                thirdPartyLogin.loginWeChat();
            }
        });
        findViewById(R.id.login_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thirdPartyLogin.loginQq();
            }
        });
        findViewById(R.id.login_weibo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thirdPartyLogin.loginWeibo();
            }
        });
        // QQ and Weibo hand their user id to these callbacks, each tagged with the thirdUserType
        // string sent to the server.
        thirdPartyLogin.setQqCallback(new ThirdLoginCallBack("YQTENCENT"));
        thirdPartyLogin.setWeiboCallback(new ThirdLoginCallBack("YQWEIBO"));
    }

    /**
     * The mode is whatever the code layout shows, so switchMode's visibility change is the only
     * mode state to keep in step.
     */
    private boolean isSmsMode() {
        return codeLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * 切换登录方式: the fields of the mode left are emptied.
     */
    private void switchMode() {
        boolean toSms = !isSmsMode();
        codeLayout.setVisibility(toSms ? View.VISIBLE : View.GONE);
        passwordLayout.setVisibility(toSms ? View.GONE : View.VISIBLE);
        changeButton.setText(toSms ? R.string.login_change_password : R.string.login_change_sms);
        accountLabel.setText(toSms ? R.string.login_mobile : R.string.login_account);
        userEdit.setHint(toSms ? R.string.login_mobile_hint : R.string.login_account_hint);
        // Emptied so that a mobile number typed in SMS mode does not stay as an account name, or
        // the reverse. The captcha fields are left as they are.
        userEdit.setText("");
        passwordEdit.setText("");
        codeEdit.setText("");
    }

    /**
     * 登录: by account and MD5 password, or by mobile and SMS code (operateType smslogin).
     */
    private void login() {
        // Any check below that fails returns at once, with nothing sent and the login button still
        // clickable.
        String user = userEdit.getText().toString().trim();
        JSONObject params = new JSONObject();
        try {
            if (isSmsMode()) {
                String smsCode = codeEdit.getText().toString().trim();
                if (!InputValidator.checkPhone(this, user) || !InputValidator.checkSmsCode(this, smsCode)) {
                    return;
                }
                params.put("mobile", user);
                params.put("smsId", smsId);
                params.put("smsCode", smsCode);
                params.put("operateType", "smslogin");
            } else {
                String password = passwordEdit.getText().toString().trim();
                // The single password field fills both password arguments, with 6 and 20 as the
                // bounds; the user name is given 20.
                if (!InputValidator.validateUserName(this, user, 20)
                        || !InputValidator.validatePasswords(this, password, password, 6, 20)) {
                    return;
                }
                params.put("name", user);
                // Only the MD5 of the password goes into the request, not the typed text.
                params.put("password", Md5Util.md5(password));
            }
            // Runs after the mode's own checks, so a missing captcha answer is reported only when
            // the rest has passed.
            if (!putImageCode(params)) {
                return;
            }
            // With thirdToken null, org.json's put removes the key, so a plain login sends no
            // thirdToken field at all.
            params.put("thirdToken", thirdToken);
            params.put("isRefresh", "1");
            params.put("type", "app");
            params.put("system", "yq");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Disabled until either callback runs, so a second tap cannot send a second login while
        // one is pending.
        loginButton.setClickable(false);
        commonController.login(params, new CallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                loginButton.setClickable(true);
                handleLoginResult(result);
            }

            @Override
            public void onFail(ErrorDTO error) {
                loginButton.setClickable(true);
                if (error != null) {
                    AndroidUtil.showToast(LoginActivity.this, error.getErrorMessage());
                }
            }
        });
    }

    /**
     * Adds the image captcha while it shows; false (with a toast) when it is empty.
     */
    private boolean putImageCode(JSONObject params) throws JSONException {
        // The captcha is required only while its layout shows: refreshImageCode turns it on, and a
        // successful SMS request turns it off.
        if (imageCodeLayout.getVisibility() == View.VISIBLE) {
            String imageCode = imageCodeEdit.getText().toString().trim();
            if (!InputValidator.checkImageCode(this, imageCode)) {
                return false;
            }
            params.put("graphId", graphId);
            params.put("graphCode", imageCode);
        }
        return true;
    }

    /**
     * 申请短信验证码
     */
    private void requestSmsCode() {
        String mobile = userEdit.getText().toString().trim();
        // The number is checked before anything is sent; a shown captcha is checked too, inside
        // putImageCode.
        if (!InputValidator.checkPhone(this, mobile)) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("mobile", mobile);
            params.put("operateType", "smslogin");
            params.put("type", "app");
            params.put("system", "yq");
            if (!putImageCode(params)) {
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Stays unclickable through the whole countdown; only its last tick or onFail make it
        // clickable again.
        codeButton.setClickable(false);
        commonController.getCode(params, new CallBack<String>() {
            @Override
            public void onSuccess(String id) {
                smsId = id;
                // the captcha answers once
                imageCodeLayout.setVisibility(View.GONE);
                imageCodeEdit.setText("");
                AndroidUtil.showToast(LoginActivity.this, getResources().getString(R.string.register_send_message));
                // The first tick comes a second later, so the label reads 59 one second after the
                // toast.
                handler.postDelayed(countdownRunnable, 1000);
            }

            @Override
            public void onFail(ErrorDTO error) {
                codeButton.setClickable(true);
                if (error != null) {
                    // For error code 217 a fresh captcha image is fetched before the message is
                    // shown, so the next request must carry its answer.
                    if (error.getErrorCode() == 217) {
                        refreshImageCode();
                    }
                    AndroidUtil.showToast(LoginActivity.this, error.getErrorMessage());
                }
            }
        });
    }

    /**
     * 第三方登录: thirdUserType YQWX2 (WeChat unionid), YQTENCENT (QQ openid), YQWEIBO (Weibo uid).
     */
    private void thirdLogin(String thirdUserId, String thirdUserType) {
        // Unlike login, neither a captcha nor thirdToken is sent, and a failure passes without any
        // message.
        JSONObject params = new JSONObject();
        try {
            params.put("thirdUserId", thirdUserId);
            params.put("thirdUserType", thirdUserType);
            params.put("isRefresh", "1");
            params.put("type", "app");
            params.put("system", "yq");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        commonController.thirdLogin(params, new CallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                handleLoginResult(result);
            }

            @Override
            public void onFail(ErrorDTO error) {
            }
        });
    }

    /**
     * Created once per provider in bindListeners. The provider returns only a user id, and this
     * adds the type string so thirdLogin can send both.
     */
    private class ThirdLoginCallBack implements CallBack<String> {
        private final String thirdUserType;

        ThirdLoginCallBack(String thirdUserType) {
            this.thirdUserType = thirdUserType;
        }

        @Override
        public void onSuccess(String thirdUserId) {
            thirdLogin(thirdUserId, thirdUserType);
        }

        @Override
        public void onFail(ErrorDTO error) {
            if (error != null) {
                AndroidUtil.showToast(LoginActivity.this, error.getErrorMessage());
            }
        }
    }

    /**
     * The login answer's next step (CommonEnum.ENUM_LOGIN_TYPE).
     */
    private void handleLoginResult(JSONObject result) {
        // Each branch below compares this int with getName of one ENUM_LOGIN_TYPE value.
        int code = result.optInt("result");
        String loginToken = result.optString("loginToken");
        // Stays null for results that need no further screen; only a non-null intent is started at
        // the end, carrying loginToken.
        Intent intent = null;
        if (code == CommonEnum.ENUM_LOGIN_TYPE.LOGIN_SUCCESS.getName()) {
            // The only branch that leads to loginDone, by way of the token exchange and the
            // user-info load.
            saveRefreshToken(result.optString("refreshToken"));
        } else if (code == CommonEnum.ENUM_LOGIN_TYPE.LOGIN_PHONE_AUTH_LOGIN.getName()) {
            intent = new Intent(this, LoginPhoneConfirmActivity.class);
            // LoginPhoneConfirmActivity gets where_from 2 and the answer's mobile here, but
            // where_from 1 and no mobile in the LOGIN_PHONE_AUTH branch.
            intent.putExtra("where_from", 2);
            intent.putExtra("register_phone", result.optString("mobile"));
        } else if (code == CommonEnum.ENUM_LOGIN_TYPE.LOGIN_AUTHORIZE.getName()) {
            intent = new Intent(this, LoginAuthActivity.class);
            intent.putExtra("where_from", LoginAuthActivity.FROM_LOGIN);
        } else if (code == CommonEnum.ENUM_LOGIN_TYPE.LOGIN_PHONE_AUTH.getName()) {
            intent = new Intent(this, LoginPhoneConfirmActivity.class);
            intent.putExtra("where_from", 1);
        } else if (code == CommonEnum.ENUM_LOGIN_TYPE.LOGIN_AUTH_MERGE.getName()) {
            intent = new Intent(this, LoginMergeActivity.class);
            intent.putExtra("user_name", result.optString("name"));
        } else if (code == CommonEnum.ENUM_LOGIN_TYPE.LOGIN_THIRD_SUCCESS.getName()) {
            // Kept on this screen for the next login or register, which the user must still
            // complete.
            thirdToken = result.optString("thirdToken");
            AndroidUtil.showToast(this, getResources().getString(R.string.login_third_bind));
        } else {
            // LOGIN_FAILED of a third-party login, LOGIN_SHOW_GRAPH
            AndroidUtil.showToast(this, result.optString("resultMessage"));
            // The message comes first and the captcha is fetched after it; from then on
            // putImageCode requires an answer.
            if (code == CommonEnum.ENUM_LOGIN_TYPE.LOGIN_SHOW_GRAPH.getName()) {
                refreshImageCode();
            }
        }
        if (intent != null) {
            // Every next-step screen gets this answer's loginToken, and its result comes back
            // through onActivityResult.
            intent.putExtra("login_token", loginToken);
            startActivityForResult(intent, REQUEST_NEXT_STEP);
        }
    }

    /**
     * 保存refreshToken, then the access token and the user's information, as the other login
     * screens do.
     */
    private void saveRefreshToken(String refreshToken) {
        // Stored before the exchange, so it stays saved even when the exchange below fails.
        PrefsUtil.putString(this, "hrinsurance_user", "user_refresh_token", refreshToken);
        JSONObject params = new JSONObject();
        try {
            params.put("refreshToken", refreshToken);
            params.put("type", "app");
            params.put("system", "yq");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only a successful exchange goes on to loadUserInfo; on failure the screen stays open
        // with no message.
        commonController.exchangeToken(params, new CallBack<String>() {
            @Override
            public void onSuccess(String res) {
                loadUserInfo();
            }

            @Override
            public void onFail(ErrorDTO error) {
            }
        });
    }

    private void loadUserInfo() {
        userController.queryUserInfo(new CallBack<UserDTO>() {
            @Override
            public void onSuccess(UserDTO user) {
                // A null user ends the chain here and leaves loggedIn false.
                if (user != null) {
                    WebBridgeHelper.saveUserInfo(user, LoginActivity.this);
                    WebBridgeHelper.refreshPushTags(LoginActivity.this);
                    // Called last, after the user is saved and the push tags are refreshed.
                    loginDone();
                }
            }

            @Override
            public void onFail(ErrorDTO error) {
            }
        });
    }

    private void loginDone() {
        // Set before finish(), whose override would otherwise replace this result with
        // login_result 11.
        loggedIn = true;
        setResult(RESULT_OK, new Intent().putExtra("login_result", 10));
        finish();
    }

    private void refreshImageCode() {
        commonController.getGraphId(new CallBack<String>() {
            @Override
            public void onSuccess(String id) {
                // The new id replaces the old one, and the answer field is emptied, so text typed
                // for an earlier image is never sent with it.
                graphId = id;
                imageCodeLayout.setVisibility(View.VISIBLE);
                imageCodeEdit.setText("");
                // The URL is CommonController.GRAPH_TEXT followed by the id, so the shown image
                // always belongs to the graphId that is sent.
                imageLoader.displayImage(CommonController.GRAPH_TEXT + id, imageCodeView, imageOptions);
            }

            @Override
            public void onFail(ErrorDTO error) {
            }
        });
    }

    /**
     * 微信登录广播: WXEntryActivity sends the unionid that WeChat's answer gave.
     */
    private void registerWxLoginReceiver() {
        wxLoginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra reads as -1; values other than the three compared below do
                // nothing.
                int options = intent.getIntExtra("login_wx_options", -1);
                if (options == CommonEnum.WX_LOGIN_OPTIONS.WX_OK.getName()) {
                    thirdLogin(intent.getStringExtra("wx_unionid"), "YQWX2");
                } else if (options == CommonEnum.WX_LOGIN_OPTIONS.WX_CANCEL.getName()) {
                    AndroidUtil.showToast(LoginActivity.this, CommonEnum.WX_LOGIN_OPTIONS.WX_CANCEL.getValue());
                } else if (options == CommonEnum.WX_LOGIN_OPTIONS.WX_REFUSE.getName()) {
                    AndroidUtil.showToast(LoginActivity.this, CommonEnum.WX_LOGIN_OPTIONS.WX_REFUSE.getValue());
                }
            }
        };
        IntentFilter filter = new IntentFilter("com.calvatra.yiqian.login");
        // From Android 13 the receiver is registered as not exported, so only this app's
        // broadcasts arrive; on older versions a sender must hold the app's LOGIN permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(wxLoginReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(wxLoginReceiver, filter, "com.calvatra.yiqian.permission.LOGIN", null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both SDK handlers first, because QQ and Weibo deliver their login
        // through activity results.
        thirdPartyLogin.onQqActivityResult(requestCode, resultCode, data);
        thirdPartyLogin.onWeiboActivityResult(requestCode, resultCode, data);
        // The next-step screens answer RESULT_OK without data once logged in, register with
        // login_result 10; a merge that fails answers login_result 2.
        if ((requestCode == REQUEST_REGISTER || requestCode == REQUEST_NEXT_STEP) && resultCode == RESULT_OK
                && (data == null || data.getIntExtra("login_result", 10) == 10)) {
            // getIntExtra defaults to 10, so data without login_result also counts as logged in,
            // while any result code other than RESULT_OK never does.
            loginDone();
        }
    }

    @Override
    public void finish() {
        // A close without login still answers RESULT_OK, so callers tell the two cases apart by
        // login_result, not by the result code.
        if (!loggedIn) {
            setResult(RESULT_OK, new Intent().putExtra("login_result", 11));
            if (whereFrom == FROM_HAND_PWD) {
                // Opened from the gesture lock, leaving without logging in starts MainActivity
                // with where_from 1 before this screen closes.
                startActivity(new Intent(this, MainActivity.class).putExtra("where_from", 1));
            }
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Stops a running countdown so that it no longer touches codeButton once the screen is
        // gone.
        handler.removeCallbacks(countdownRunnable);
        unregisterReceiver(wxLoginReceiver);
        super.onDestroy();
    }
}
