/*
 * Lets the user create or replace a stored gesture code, drawn on a HandContentView placed in
 * drawContainer. The gesture callback is a state machine over isCodeVerified, isVerifyingOldCode
 * and isFirstDraw. With no stored code it goes straight to draw-and-confirm. With a stored code it
 * first demands the old gesture, unless the account password has been accepted through one of two
 * dialogs, which clears isCodeVerified and skips that step. A confirmed code is written to the
 * shared "hrinsurance_user" preferences and to a per-user preferences set, then the screen closes;
 * too many wrong gestures or passwords call logoutToLogin, which wipes both and opens
 * LoginActivity.
 */
package com.calvatra.yiqian.activity.nat.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.activity.BaseFragmentActivity;
import com.calvatra.yiqian.activity.nat.common.LoginActivity;
import com.calvatra.yiqian.application.InsuranceApplication;
import com.calvatra.yiqian.controller.UserController;
import com.calvatra.yiqian.controller.callback.CallBack;
import com.calvatra.yiqian.dialog.CreateUserDialog;
import com.calvatra.yiqian.dto.ErrorDTO;
import com.calvatra.yiqian.util.LogUtil2;
import com.calvatra.yiqian.util.Md5Util;
import com.calvatra.yiqian.util.PrefsUtil;
import com.calvatra.yiqian.widget.dialog.InsurancePwdDialog;
import com.calvatra.yiqian.widget.hand.HandContentView;
import com.calvatra.yiqian.widget.hand.HandDrawline;
import com.calvatra.yiqian.customer.view.HandLockIndicator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建手势密码
 */

public class HandPwdEditActivity extends BaseFragmentActivity implements View.OnClickListener {
    private HandLockIndicator lockIndicator;
    private TextView tipText;
    private Button cancelButton;
    private Button loginButton;
    private FrameLayout drawContainer;
    /**
     * Gesture already stored for the user, loaded in onCreate; an empty string means none is set
     * and selects the create-only flow.
     */
    private String handCode;
    /**
     * Locally stored login password, compared as plain text only by the CreateUserDialog path in
     * popupClickListener.
     */
    private String loginPassword;
    //手势类
    private HandContentView contentView;
    //UserController 的变量
    private UserController userController;
    //Dialog变量
    private CreateUserDialog passwordDialog;
    private TextView dialogTitle;
    private EditText dialogInput;
    //可变量
    private boolean isFirstDraw = true;
    private String firstDrawCode = null;
    /**
     * True while the stored gesture still has to be redrawn; cleared once a drawing matches it.
     */
    private boolean isVerifyingOldCode = true;
    /**
     * Starts true and is set to false when the account password is accepted, which routes every
     * later drawing straight into the new-code flow.
     */
    private boolean isCodeVerified = true;
    /**
     * Wrong old-gesture drawings left before logout: starting at 4, the tip counts down 4, 3, 2, 1
     * and the fifth wrong drawing logs out.
     */
    private int remainingAttempts = 4;
    /**
     * Password-dialog failures left; the handler shows and decrements it.
     */
    private int dialogRemainingAttempts = 2;

    //Intent变量
    public static final String PHONE_NUMBER_EXTRA = "PARAM_PHONE_NUMBER";
    public static final String INTENT_CODE_EXTRA = "PARAM_INTENT_CODE";
    public static final String IS_FIRST_ADVICE_EXTRA = "PARAM_IS_FIRST_ADVICE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hand_password_edit_activity);
        userController = new UserController(this);
        // initViews compares handCode with equals, so it must hold a non-null value by the time
        // that runs.
        handCode = PrefsUtil.getString2(this, "hrinsurance_user", "hand_code", "");
        loginPassword = PrefsUtil.getString2(this, "hrinsurance_user", "user_password", "");
        LogUtil2.debug(this, "loginPassWord+***");
        handleError(null);
    }

    @Override
    public void initViews() {
        tipText = (TextView) findViewById(R.id.hand_text);
        cancelButton = (Button) findViewById(R.id.hand_password_cancle);
        loginButton = (Button) findViewById(R.id.hand_password_login);
        cancelButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        drawContainer = (FrameLayout) findViewById(R.id.hand_password_draw);
        LogUtil2.debug(this,"loginPassWord====***");
        loginButton.setVisibility(View.VISIBLE);
        // With a stored gesture the prompt is shown in red and the login button stays visible as a
        // password route around the old gesture; with none there is nothing to bypass, so the
        // button is hidden.
        if(!handCode.equals("")){
           tipText.setText(Html.fromHtml("<font color='#c70c1e'>" + "\u8bf7\u8f93\u5165\u65e7\u5bc6\u7801" + "</font>"));
        }else{
            loginButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindListeners() {
        // The false and empty-string arguments are passed to HandContentView as they stand;
        // onGestureCodeInput runs once per completed drawing.
        contentView = new HandContentView(this, false, "", new HandDrawline.GestureCallBack() {
            @Override
            public void onGestureCodeInput(String inputCode) {
                // Drawings shorter than four characters are rejected before any state changes, so
                // they cost no attempt and do not count as a first drawing.
                if (!isValidGestureCode(inputCode)) {
                    tipText.setText(Html.fromHtml("<font color='#c70c1e'>" + "\u6700\u5c11\u94fe\u63a54\u4e2a\u70b9, \u8bf7\u91cd\u65b0\u8f93\u5165" + "</font>"));
                    contentView.clearDrawlineState(0L);
                    return;
                }
                // Still true means no password has been accepted; the outer else handles the case
                // after one has.
                if(isCodeVerified){
                    if(handCode.equals("")){
                        //无手势密码
                        if(isFirstDraw){
                            firstDrawCode=inputCode;
                            onDrawCodeChanged(inputCode);
                            contentView.clearDrawlineState(0L);
                            tipText.setText(getString(R.string.hand_pwd_reset));
                        }else{
                            // Confirmation step: a match saves and closes, while a mismatch keeps
                            // firstDrawCode, so the user redraws only the confirmation, not the
                            // first code.
                            if(inputCode.equals(firstDrawCode)){
                                Toast.makeText(HandPwdEditActivity.this, "\u8bbe\u7f6e\u6210\u529f", Toast.LENGTH_SHORT).show();
                                contentView.clearDrawlineState(0L);
                                // The code and switch go to the shared preferences and, through
                                // saveHandCode, to the per-user set; finish follows so no further
                                // drawing is handled.
                                PrefsUtil.putString(HandPwdEditActivity.this, "hrinsurance_user", "hand_code", inputCode);
                                PrefsUtil.putBoolean(HandPwdEditActivity.this, "hrinsurance_user", "hand_switch", true);
                                saveHandCode(inputCode, true);
                                finish();
                            }else{
                                tipText.setText(Html.fromHtml("<font color='#c70c1e'>" + "\u4e0e\u4e0a\u4e00\u6b21\u7ed8\u5236\u4e0d\u4e00\u81f4\uff0c\u8bf7\u91cd\u65b0\u7ed8\u5236" + "</font>"));
                                Animation shake = AnimationUtils.loadAnimation(HandPwdEditActivity.this, R.anim.shake);
                                tipText.startAnimation(shake);
                                // The 500 ms delay leaves the wrong drawing visible while the
                                // shake plays.
                                contentView.clearDrawlineState(500L);
                            }
                        }
                        // Set after either branch, so once one valid drawing is made every later
                        // one is treated as the confirmation.
                        isFirstDraw=false;
                    }else{
                        if(isVerifyingOldCode){
                            // On a match the next drawings fall into the else branch below,
                            // starting with a first drawing because isFirstDraw is still true.
                            if(inputCode.equals(handCode)){
                                //旧密码输入成功
                                contentView.clearDrawlineState(0L);
                                tipText.setText("\u8bf7\u8f93\u5165\u65b0\u5bc6\u7801");
                                isVerifyingOldCode=false;
                                //结束输入旧密码了,现在请输入新密码
                            }else{
                                tipText.setText(Html.fromHtml("<font color='#c70c1e'>" + "\u8bf7\u786e\u8ba4\u5bc6\u7801\u662f\u5426\u6b63\u786e" + "</font>"));
                                contentView.clearDrawlineState(500L);
                                // The text set just above is replaced while attempts remain; the
                                // count is shown before it is decremented, and once it has reached
                                // 0 the next wrong drawing logs out instead.
                                if(remainingAttempts>0){
                                    tipText.setTextColor(getResources().getColor(R.color.main_color_red));
                                    tipText.setText("\u5bc6\u7801\u9519\u8bef,\u8fd8\u53ef\u8f93\u5165" + remainingAttempts + "\u6b21");
                                    Animation shake = AnimationUtils.loadAnimation(HandPwdEditActivity.this, R.anim.shake);
                                    tipText.startAnimation(shake);
                                    remainingAttempts--;
                                }else{
                                    //手势密码错误次数过多
                                    logoutToLogin();
                                }
                            }
                        }else{
                            // Same draw-and-confirm sequence as the no-stored-code branch, reached
                            // only after the old gesture matched.
                            if(isFirstDraw){
                                firstDrawCode=inputCode;
                                onDrawCodeChanged(inputCode);
                                contentView.clearDrawlineState(0L);
                                tipText.setText(getString(R.string.hand_pwd_reset));
                            }else{
                                if(inputCode.equals(firstDrawCode)){
                                    Toast.makeText(HandPwdEditActivity.this, "\u8bbe\u7f6e\u6210\u529f", Toast.LENGTH_SHORT).show();
                                    contentView.clearDrawlineState(0L);
                                    PrefsUtil.putString(HandPwdEditActivity.this, "hrinsurance_user", "hand_code", inputCode);
                                    PrefsUtil.putBoolean(HandPwdEditActivity.this, "hrinsurance_user", "hand_switch", true);
                                    saveHandCode(inputCode, true);
                                    finish();
                                }else{
                                    tipText.setText(Html.fromHtml("<font color='#c70c1e'>" + "\u4e0e\u4e0a\u4e00\u6b21\u7ed8\u5236\u4e0d\u4e00\u81f4\uff0c\u8bf7\u91cd\u65b0\u7ed8\u5236" + "</font>"));
                                    Animation shake = AnimationUtils.loadAnimation(HandPwdEditActivity.this, R.anim.shake);
                                    tipText.startAnimation(shake);
                                    contentView.clearDrawlineState(500L);
                                }
                            }
                            isFirstDraw=false;
                        }
                    }
                }else{
                    // 经过了密码检验
                    if(isFirstDraw){
                        firstDrawCode=inputCode;
                        onDrawCodeChanged(inputCode);
                        contentView.clearDrawlineState(0L);
                        tipText.setText(getString(R.string.hand_pwd_reset));
                    }else{
                        if(inputCode.equals(firstDrawCode)){
                            Toast.makeText(HandPwdEditActivity.this, "\u8bbe\u7f6e\u6210\u529f", Toast.LENGTH_SHORT).show();
                            contentView.clearDrawlineState(0L);
                            PrefsUtil.putString(HandPwdEditActivity.this, "hrinsurance_user", "hand_code", inputCode);
                            PrefsUtil.putBoolean(HandPwdEditActivity.this, "hrinsurance_user", "hand_switch", true);
                            saveHandCode(inputCode, true);
                            finish();
                        }else{
                            tipText.setText(Html.fromHtml("<font color='#c70c1e'>" + "\u4e0e\u4e0a\u4e00\u6b21\u7ed8\u5236\u4e0d\u4e00\u81f4\uff0c\u8bf7\u91cd\u65b0\u7ed8\u5236" + "</font>"));
                            Animation shake = AnimationUtils.loadAnimation(HandPwdEditActivity.this, R.anim.shake);
                            tipText.startAnimation(shake);
                            contentView.clearDrawlineState(500L);
                        }
                    }
                    isFirstDraw=false;
                }
            }

            // Only clears the canvas; saving and comparing happen in onGestureCodeInput.
            @Override
            public void checkedSuccess() {
                contentView.clearDrawlineState(0L);
            }

            @Override
            public void checkedFail() {
            }
        });
        // drawContainer must already have been found by initViews when this runs.
        contentView.setParentView(drawContainer);
        onDrawCodeChanged("");
    }

    /**
     * Mirrors the code and switch into a preferences set named after the stored user id with every
     * slash turned into an underscore, e.g. "a/b" becomes "a_b"; clearUserHandCode uses the same
     * naming so both address the same set.
     */
    private void saveHandCode(String handCode, boolean handSwitch) {
        String userId = PrefsUtil.getString2(HandPwdEditActivity.this, "hrinsurance_user", "user_id", "");
        if (userId.contains("/")) {
            userId = userId.replaceAll("/", "_");
        }
        PrefsUtil.putString(this, userId, "user_id", userId);
        PrefsUtil.putString(this, userId, "hand_code", handCode);
        PrefsUtil.putBoolean(this, userId, "hand_switch", handSwitch);
    }

    private void clearUserHandCode() {
        String userId = PrefsUtil.getString2(this, "hrinsurance_user", "user_id", "");
        // Nothing is cleared when no user id is stored.
        if (!userId.equals("")) {
            if (userId.contains("/")) {
                userId = userId.replaceAll("/", "_");
            }
            PrefsUtil.clearPrefs(this, userId);
        }
    }

    private void clearUserLoginInfo() {
        // Wipes the whole shared set, including hand_code, user_password and user_id.
        PrefsUtil.clearPrefs(this, "hrinsurance_user");
        ((InsuranceApplication) getApplication()).setInitialized(true);
    }

    // Intentionally does nothing.
    private void onDrawCodeChanged(String drawCode) {
    }

    @Override
    public void onClick(View v) {
        // The login button offers the server password check instead of the old gesture; cancel
        // closes without changing anything saved.
        switch (v.getId()){
            case R.id.hand_password_login:
                showVerifyPasswordDialog();
                break;
            case R.id.hand_password_cancle:
                LogUtil2.debug("test", "this1"+"this1");
                finish();
                break;
            default:
               break;
        }
    }

    private boolean isValidGestureCode(String gesCode) {
        // True for strings of four or more characters; null and empty give false.
        return !TextUtils.isEmpty(gesCode) && gesCode.length() >= 4;
    }
    /**
     * The title and input views are kept in fields so the handler can update them after a failed
     * check.
     */
    private void showVerifyPasswordDialog(){
        final InsurancePwdDialog dialog = new InsurancePwdDialog(this);
        dialogTitle = (TextView) dialog.findViewById(R.id.tv_title_dialog);
        dialogInput = (EditText) dialog.findViewById(R.id.et_input_dialog);
        // Not cancelable, so it closes only through the negative button, an accepted check or the
        // logout.
        dialog.setCancelable(false);
        dialog.show();
        dialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = dialog.getInputEditText().getText().toString();
                // Only the Md5Util.md5 digest of the entered text is sent; the reply is parsed as
                // a JSON string carrying result and resultMessage.
                userController.userCheckPassword(Md5Util.md5(password), new CallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        checkPasswordResult((String)o);
                    }
                    public void checkPasswordResult(String o){
                        LogUtil2.debug(HandPwdEditActivity.this, "onSuccess+"+o);
                        try {
                            JSONObject jsonObject=new JSONObject(o);
                            // getString throws if either key is missing, which lands in the catch
                            // below and leaves the dialog open with no message.
                            String result=jsonObject.getString("result");
                            String resultMessage=jsonObject.getString("resultMessage");
                            // A result of "0" counts as acceptance: isCodeVerified goes false so
                            // the next drawing starts a new code, and the login button is hidden.
                            if("0".equals(result)){
                                //密码验证通过
                                isCodeVerified=false;
                                tipText.setText("\u8bf7\u7ed8\u5236\u65b0\u5bc6\u7801");
                                loginButton.setVisibility(View.GONE);
                                dialog.dismiss();
                            }else{
                                //密码验证不通过
                                if(dialogRemainingAttempts==0){
                                    dialog.dismiss();
                                    logoutToLogin();
                                }
                                handler.obtainMessage(12,dialogRemainingAttempts).sendToTarget();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }


                    @Override
                    public void onFail(ErrorDTO errorDTO) {
                        LogUtil2.debug(HandPwdEditActivity.this, "errorDTO+" + errorDTO.getErrorMessage());
                        Toast.makeText(HandPwdEditActivity.this,errorDTO.getErrorMessage(), Toast.LENGTH_SHORT).show();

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
     * Order matters: clearUserHandCode reads user_id from the shared set, which clearUserLoginInfo
     * then wipes, so swapping them would leave the per-user set behind.
     */
    public void logoutToLogin() {
        clearUserHandCode();
        clearUserLoginInfo();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("where_from", 1);
        startActivity(intent);
        finish();
    }

    /**
     * Created on the activity's thread, so message 12 is handled there; it reads the
     * dialogRemainingAttempts field rather than the value carried in the message.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //如果输入密码错误
                case 12:
                    // dialogTitle is set only once showVerifyPasswordDialog has run.
                    if (null != dialogTitle) {
                        // Shows the count before decrementing it and clears the input for the next
                        // try.
                        dialogTitle.setText("\u9a8c\u8bc1\u9519\u8bef,\u8fd8\u6709"+ dialogRemainingAttempts+"\u6b21\u673a\u4f1a");
                        dialogRemainingAttempts--;
                        dialogInput.setText("");
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Shows a CreateUserDialog whose buttons are handled by popupClickListener.
     */
    public void showEditDialog(View rootView) {

        passwordDialog = new CreateUserDialog(this,R.style.loading_dialog, popupClickListener);
        passwordDialog.show();
    }
    /**
     * A field initializer, so it already exists when showEditDialog passes it in.
     */
    private View.OnClickListener popupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_password_pop_sure:
                    // Trimmed input is compared with the stored login password; a match has the
                    // same effect as an accepted server check, while a mismatch only changes the
                    // dialog text and counts no attempt.
                    if (passwordDialog.mobileEdit.getText().toString().trim().equals(loginPassword)){
                        isCodeVerified=false;
                        tipText.setText("\u4eb2\u7ed8\u5236\u65b0\u5bc6\u7801");
                        loginButton.setVisibility(View.GONE);
                        passwordDialog.dismiss();
                    }else{
                        passwordDialog.nameText.setText("\u5bc6\u7801\u9519\u8bef\u8bf7\u91cd\u65b0\u8f93\u5165");

                    }
                    break;
                case R.id.btn_password_pop_close:
                    passwordDialog.dismiss();
                    break;

                default:
                    break;
            }
        }
    };

}
