/*
 * Gates the app behind the saved gesture pattern, with the account password as a fallback.
 * onCreate reads the stored gesture code, the "where_from" extra and the saved password, and
 * initViews hands the code to a HandContentView whose callback reports short input, a match or a
 * mismatch. A match from the gesture, or a "0" result from the server password check in
 * showPasswordDialog, clears the HandPwdChecker flag, drops the per-user preference set and
 * finishes. Running out of gesture or password attempts goes through returnToLogin, which wipes
 * the user's preferences and opens LoginActivity.
 */
package com.calvatra.yiqian.activity.nat.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.activity.nat.common.LoginActivity;
import com.calvatra.yiqian.application.InsuranceApplication;
import com.calvatra.yiqian.controller.UserController;
import com.calvatra.yiqian.controller.callback.CallBack;
import com.calvatra.yiqian.dto.ErrorDTO;
import com.calvatra.yiqian.util.HandPwdChecker;
import com.calvatra.yiqian.util.LogUtil2;
import com.calvatra.yiqian.util.Md5Util;
import com.calvatra.yiqian.util.PrefsUtil;
import com.calvatra.yiqian.widget.dialog.InsurancePwdDialog;
import com.calvatra.yiqian.widget.hand.HandContentView;
import com.calvatra.yiqian.widget.hand.HandDrawline;

import org.json.JSONException;
import org.json.JSONObject;

public class HandPwdVerifyActivity extends Activity implements View.OnClickListener {
    public static final String PARAM_PHONE_NUMBER = "PARAM_PHONE_NUMBER";
    public static final String PARAM_INTENT_CODE = "PARAM_INTENT_CODE";

    private TextView verifyTextView;
    private Button forgetButton;
    private Button cancelButton;
    private FrameLayout drawFrame;
    private HandContentView handContentView;
    private String handCode;
    private UserController userController;
    private int whereFrom;
    private String userPassword;
    /**
     * Failed gestures left before the next failure goes to login; the first four failures show 4,
     * 3, 2 and 1, so the fifth failure ends the session.
     */
    private int gestureAttempts = 4;
    /**
     * Password-dialog retries; only messageHandler decrements it, and a server rejection while it
     * is 0 sends the user to login, which makes the third rejection the last.
     */
    private int passwordChances = 2;
    private TextView dialogTitleView;
    private EditText dialogInputView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hand_pwd_verify_activity);
        userController = new UserController(this);
        // Null when no gesture was saved; HandContentView compares each drawn input against this
        // code.
        handCode = PrefsUtil.getString2(this, "hrinsurance_user", "hand_code", null);
        // Defaults to 200 when the caller gives no extra; the values 200, 300 and 400 change the
        // buttons and back-key handling below.
        whereFrom = getIntent().getIntExtra("where_from", 200);
        userPassword = PrefsUtil.getString2(this, "hrinsurance_user", "user_password", "");
        initViews();
    }

    private void initViews() {
        verifyTextView = (TextView) findViewById(R.id.tv_hand_verify);
        drawFrame = (FrameLayout) findViewById(R.id.hand_verify_draw);
        forgetButton = (Button) findViewById(R.id.hand_password_forget);
        cancelButton = (Button) findViewById(R.id.hand_password_cancel);
        forgetButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        handContentView = new HandContentView(this, true, handCode, new HandDrawline.GestureCallBack() {

            @Override
            public void onGestureCodeInput(String inputCode) {
                // Input shorter than four points is rejected here before it counts as an attempt,
                // and the drawing is cleared at once.
                if (!validateGesture(inputCode)) {
                    verifyTextView.setText(Html.fromHtml("<font color='#c70c1e'>最少链接4个点, 请重新输入</font>"));
                    handContentView.clearDrawlineState(0L);
                }
            }

            @Override
            public void checkedSuccess() {
                // 验证通过
                handContentView.clearDrawlineState(0L);
                HandPwdChecker.getInstance().setCheckRequired(false);
                // When hand_switch is false or absent, the stored gesture code is blanked after a
                // successful check.
                if (!PrefsUtil.getBoolean2(HandPwdVerifyActivity.this, "hrinsurance_user", "hand_switch", false)) {
                    PrefsUtil.putString(HandPwdVerifyActivity.this, "hrinsurance_user", "hand_code", "");
                }
                removeUserCache();
                finish();
            }

            @Override
            public void checkedFail() {
                // 验证不通过
                handContentView.clearDrawlineState(500L);
                // The decrement follows the message, so the number shown counts the next attempt
                // too; e.g. the first failure shows 4 and leaves 3.
                if (gestureAttempts > 0) {
                    verifyTextView.setTextColor(getResources().getColor(R.color.main_color_red));
                    verifyTextView.setText("密码错误,还可输入" + gestureAttempts + "次");
                    // 左右晃动
                    Animation shakeAnimation = AnimationUtils.loadAnimation(HandPwdVerifyActivity.this, R.anim.shake);
                    verifyTextView.startAnimation(shakeAnimation);
                    gestureAttempts--;
                } else {
                    returnToLogin();
                }
            }
        });
        handContentView.setParentView(drawFrame);
        // The cancel button is offered only when entered with 200 or 300; every other value hides
        // it.
        if (whereFrom == 200 || whereFrom == 300) {
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            cancelButton.setVisibility(View.GONE);
        }
        // For 400 the forget button is relabeled, and onClick then sends it straight to login
        // instead of the password dialog.
        if (whereFrom == 400) {
            forgetButton.setText("忘记手势密码");
        }
        LogUtil2.debug(this, "from====" + whereFrom);
    }

    /**
     * The user id names a preference set; slashes become underscores before clearing, e.g. "a/b"
     * clears "a_b".
     */
    private void removeUserCache() {
        String user_id = PrefsUtil.getString2(this, "hrinsurance_user", "user_id", "");
        if (user_id.contains("/")) {
            user_id = user_id.replaceAll("/", "_");
        }
        PrefsUtil.clearPrefs(this, user_id);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hand_password_forget:
                if (whereFrom == 400) {
                    returnToLogin();
                } else {
                    showPasswordDialog();
                }
                break;
            case R.id.hand_password_cancel:
                // Cancelling turns the gesture switch on before leaving.
                PrefsUtil.putBoolean(this, "hrinsurance_user", "hand_switch", true);
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Outside 200 every key is consumed by returning true without calling super, so back
        // cannot leave this screen; with 200, back also turns hand_switch on before normal
        // handling.
        boolean ret = true;
        if (whereFrom == 200) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                PrefsUtil.putBoolean(this, "hrinsurance_user", "hand_switch", true);
            }
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    private void showPasswordDialog() {
        final InsurancePwdDialog dialog = new InsurancePwdDialog(this);
        // Kept in fields so messageHandler can update the title and clear the input after a
        // rejected password; until a dialog is first shown both are null and the handler does
        // nothing.
        dialogTitleView = (TextView) dialog.findViewById(R.id.tv_title_dialog);
        dialogInputView = (EditText) dialog.findViewById(R.id.et_input_dialog);
        // Not cancelable, so it closes only through the negative button, a success or the
        // exhaustion of chances.
        dialog.setCancelable(false);
        dialog.show();
        dialog.setOnPositiveListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String value = dialog.getInputEditText().getText().toString();
                // Only the MD5 hash of the typed text is sent for the server-side check.
                userController.userCheckPassword(Md5Util.md5(value), new CallBack() {

                    @Override
                    public void onSuccess(Object data) {
                        handleResult((String) data);
                    }

                    public void handleResult(String data) {
                        LogUtil2.debug(HandPwdVerifyActivity.this, "onSuccess+" + data);
                        try {
                            JSONObject object = new JSONObject(data);
                            // getString throws when either key is missing; the catch below only
                            // logs, which leaves the dialog open and the chances unchanged.
                            String result = object.getString("result");
                            String resultMessage = object.getString("resultMessage");
                            // Success repeats the steps of checkedSuccess and also writes
                            // hand_switch false in the same branch.
                            if ("0".equals(result)) {
                                handContentView.clearDrawlineState(0L);
                                HandPwdChecker.getInstance().setCheckRequired(false);
                                if (!PrefsUtil.getBoolean2(HandPwdVerifyActivity.this, "hrinsurance_user",
                                        "hand_switch", false)) {
                                    PrefsUtil.putString(HandPwdVerifyActivity.this, "hrinsurance_user", "hand_code", "");
                                    PrefsUtil.putBoolean(HandPwdVerifyActivity.this, "hrinsurance_user", "hand_switch",
                                            false);
                                }
                                removeUserCache();
                                dialog.dismiss();
                                finish();
                            } else {
                                // Checked before the retry message is posted, and the handler
                                // decrements later on its own thread; starting at 2, rejections
                                // show 2 and then 1, and the third finds 0 and returns to login.
                                if (passwordChances == 0) {
                                    dialog.dismiss();
                                    returnToLogin();
                                }
                                LogUtil2.debug(this, resultMessage);
                                // The count travels as obj, but the handler reads the field
                                // directly.
                                messageHandler.obtainMessage(12, passwordChances).sendToTarget();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(ErrorDTO errorDTO) {
                        // A failed request only shows a toast and does not use up a password
                        // chance.
                        LogUtil2.debug(HandPwdVerifyActivity.this, "errorDTO+" + errorDTO.getErrorMessage());
                        Toast.makeText(HandPwdVerifyActivity.this, errorDTO.getErrorMessage(), Toast.LENGTH_SHORT)
                                .show();
                    }

                });
            }

        });
        dialog.setOnNegativeListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }

        });

    }

    /**
     * Created as a field, so it is bound to the thread that constructs the activity and
     * handleMessage runs there; only what 12 is handled.
     */
    Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 12:
                    if (dialogTitleView != null) {
                        // Shows the count before decrementing, so the text includes the next try.
                        dialogTitleView.setText("验证错误,还有" + passwordChances + "次机会");
                        passwordChances--;
                        dialogInputView.setText("");
                    }
                    break;
            }
        }
    };

    /**
     * 返回登录页面
     */
    public void returnToLogin() {
        // Order matters: removeUserIdCache reads user_id from "hrinsurance_user", which
        // clearUserSession then wipes.
        removeUserIdCache();
        clearUserSession();
        toLoginPage();
    }

    private void toLoginPage() {
        // 跳转登录页面
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("where_from", 1);
        startActivity(intent);
        // Finishing removes this screen, so back from the login page does not return to the
        // gesture check.
        finish();
    }

    /**
     * 移除用户ID缓存
     */
    private void removeUserIdCache() {
        // Skipped entirely when no user id is stored; otherwise it applies the same
        // slash-to-underscore mapping as removeUserCache.
        String oldUserID = PrefsUtil.getString2(this, "hrinsurance_user", "user_id", "");
        if (!oldUserID.equals("")) {
            if (oldUserID.contains("/")) {
                oldUserID = oldUserID.replaceAll("/", "_");
            }
            PrefsUtil.clearPrefs(this, oldUserID);
        }

    }

    /**
     * Clears the whole "hrinsurance_user" set, including user_id, the gesture code, hand_switch
     * and the saved password, then marks the application as initialized.
     */
    private void clearUserSession() {
        // 清除用户缓存
        PrefsUtil.clearPrefs(this, "hrinsurance_user");
        ((InsuranceApplication) this.getApplication()).setInitialized(true);
    }

    /**
     * Rejects null, empty and anything under four characters; e.g. a three-character code fails
     * and a four-character one passes.
     */
    private boolean validateGesture(String gesture) {
        if (TextUtils.isEmpty(gesture)) {
            return false;
        }
        if (gesture.length() < 4) {
            return false;
        }
        return true;
    }

}
