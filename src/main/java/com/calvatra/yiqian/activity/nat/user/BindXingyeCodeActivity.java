/*
 * Completes a card binding with an SMS code, using the card and holder details handed over by
 * BindXingyeCardActivity. initViews reads those extras and starts a per-second countdown from
 * maxTime that keeps the resend link disabled. countdown and canResend are shared by
 * countdownTask, requestSmsCode and its callbacks to gate resending. A resend repeats the original
 * binding request and, on a result of 2, takes the new thirdOtherNo and restarts the countdown.
 * The bind button validates input and calls submitBindCard; its success, like a resend result of
 * 0, goes through showBindSuccess to cache the refreshed profile and open the result screen, and
 * RESULT_OK from there finishes this screen.
 */
package com.calvatra.yiqian.activity.nat.user;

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
import com.calvatra.yiqian.constants.PageCodeEnum;
import com.calvatra.yiqian.controller.CommonController;
import com.calvatra.yiqian.controller.StartActivityController;
import com.calvatra.yiqian.controller.UserController;
import com.calvatra.yiqian.controller.callback.CallBack;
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

public class BindXingyeCodeActivity extends BaseFragmentActivity {

    private UserController userController;
    private CommonController commonController;
    private StartActivityController startActivityController;
    //view
    private EditText codeEdit;
    private TextView phoneText;
    private TextView resendText;
    private TextView bindButton;
    private EditText imageCodeEdit;
    private TextView explainText;
    private ImageView codeImage;
    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;
    // info
    private int countdown;
    private String smsId;
    private String graphId;
    private String mobile;
    private String realName;
    private String savedIdNo;
    private String holderName;
    private String idNo;
    private String cardNumber;
    private String bankName;
    private String bankCode;
    /**
     * Server reference from the last binding request: it comes first from the intent, is replaced
     * on each resend result of 2, and is submitted with the code.
     */
    private String thirdOtherNo;
    private boolean hasMessage;
    private int defaultCountdown = 60;
    /**
     * Gate for requestSmsCode; false while a countdown runs or a resend request is pending.
     */
    private boolean canResend;
    private View imageLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.bind_xingye_code_activity2);
        handleError(null);
        bindGoBack();
        setTitleText(getResources().getString(R.string.bank_card_title));
    }

    @Override
    public void initViews() {
        userController = new UserController(this);
        commonController = new CommonController(this);
        startActivityController = new StartActivityController(this);
        codeEdit = (EditText) this.findViewById(R.id.bind_card_et_code);
        phoneText = (TextView) this.findViewById(R.id.bind_card_tx_phone);
        resendText = (TextView) this.findViewById(R.id.bind_card_tw_code);
        explainText = (TextView) this.findViewById(R.id.bind_card_tv_explain);
        bindButton = (TextView) this.findViewById(R.id.bind_card_bt_bind);
        imageLayout = (View) this.findViewById(R.id.bind_card_rl_image);
        codeImage = (ImageView) this.findViewById(R.id.bind_card_image_code);
        imageCodeEdit = (EditText) this.findViewById(R.id.bind_card_et_image);

        imageLoader = ImageLoader.getInstance();
        initImageOptions();
        // Same preference keys as the card screen; realName selects the validation branch in the
        // bind listener.
        realName = PrefsUtil.getString2(this, "hrinsurance_user", "user_real_name", null);
        savedIdNo = PrefsUtil.getString2(this, "hrinsurance_user", "", null);

        cardNumber = getIntent().getStringExtra("cardNumber");
        holderName = getIntent().getStringExtra("name");
        idNo = getIntent().getStringExtra("idno");
        mobile = getIntent().getStringExtra("mobile");
        bankName = getIntent().getStringExtra("bankName");
        bankCode = getIntent().getStringExtra("bankCode");
        thirdOtherNo = getIntent().getStringExtra("thirdOtherNo");
        hasMessage = getIntent().getBooleanExtra("hasMessage", false);
        // Defaults to 120 when the extra is absent; BindXingyeCardActivity always supplies it from
        // the server's effectiveTime.
        countdown = getIntent().getIntExtra("maxTime", 120);

        phoneText.setText(mobile);

        // Resend starts enabled and is locked only while a countdown is running.
        resendText.setClickable(true);
        canResend = true;
        // With maxTime 60 the link shows 60 at once. One second later countdownTask shows 59, and
        // it goes on until countdown reaches 0 after 60 seconds and resend is enabled again. A
        // maxTime of 0 starts no timer.
        if (countdown != 0) {
            resendText.setText("重新发送" + countdown);
            resendText.setClickable(false);
            canResend = false;
            handler.postDelayed(countdownTask, 1000);
        }

    }

    @Override
    public void bindListeners() {
        resendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text checked here is the mobile extra shown in phoneText; requestSmsCode
                // itself sends the mobile field.
                String mobile = phoneText.getText().toString();
                if (InputValidator.checkMobile(BindXingyeCodeActivity.this, mobile)) {
                    requestSmsCode();
                }
            }
        });

        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeEdit.getText().toString();
                // Name and id are read from the extras again, the same values held in holderName
                // and idNo, and are validated only when no real name is stored.
                String name = getIntent().getStringExtra("name");
                String idNo = getIntent().getStringExtra("idno");
                String phone = phoneText.getText().toString();
                if (StringUtil.isEmpty(realName)) {
                    if (InputValidator.checkName(BindXingyeCodeActivity.this, name, 20) &&
                            InputValidator.checkIdNo(BindXingyeCodeActivity.this, idNo) &&
                            InputValidator.checkMobile(BindXingyeCodeActivity.this, phone) &&
                            InputValidator.checkNumber(BindXingyeCodeActivity.this, code)) {
                        submitBindCard(code,name,idNo,phone);
                    }
                } else {
                    if (InputValidator.checkMobile(BindXingyeCodeActivity.this, phone) && InputValidator.checkNumber(BindXingyeCodeActivity.this, code)) {
                        // With a stored real name, null holder and id are passed; org.json's put
                        // removes a key given a null value, so the request leaves out cardHolder
                        // and certificateCode.
                        submitBindCard(code,null,null,phone);
                    }
                }
            }
        });
        explainText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 點擊問號顯示限制銀行範圍
                startActivityController.toNextActivity(
                        PageCodeEnum.STATIC_BANK_RANGE.getName(),
                        null,
                        WebBridgeHelper.getStaticPageUrl("bank_range", BindXingyeCodeActivity.this),
                        null);
            }
        });

    }

    /**
     * Resends the same binding request that BindXingyeCardActivity.submitBind sends, built from
     * the intent values, and reads the same result codes.
     */
    private void requestSmsCode() {

        try {
            JSONObject object = new JSONObject();
            object.put("cardBookCode", cardNumber);
            object.put("cardHolder", holderName);
            object.put("certificateCode", idNo);
            object.put("mobile", mobile);
            object.put("xingyeFlag", "01");
            object.put("bankCode", bankCode);
            object.put("bankName", bankName);
            object.put("bindType", "4");
            // Cleared immediately, so further taps send nothing until the call fails or a
            // restarted countdown reaches zero.
            if (canResend) {
                resendText.setClickable(false);
                canResend = false;
                userController.bindXingyeCard(object, new CallBack() {
                    @Override
                    public void onSuccess(Object obj) {
                        handleSmsResponse((String) obj);
                    }

                    @Override
                    public void onFail(ErrorDTO error) {
                        resendText.setClickable(true);
                        canResend = true;
                    }

                    /**
                     *
                     * 返回 result 值 0：绑定成功；1：不可绑定；2：跳转输入验证码绑定
                     */
                    public void handleSmsResponse(String response) {
                        // Only the bind button is made clickable here; resend is re-enabled by
                        // onFail or, after a result of 2, by countdownTask when the new countdown
                        // ends.
                        bindButton.setClickable(true);
                        try {
                            JSONObject object = new JSONObject(response);
                            if ("0".equals(object.optString("result"))) {
                                showBindSuccess();
                            } else if ("1".equals(object.optString("result"))) {
                                AndroidUtil.showToast(BindXingyeCodeActivity.this, object.optString("resultMessage"));
                            } else if ("2".equals(object.optString("result"))) {
                                // thirdOtherNo is replaced before effectiveTime is parsed, so a
                                // missing or non-numeric effectiveTime still updates the
                                // reference, but parseInt throws, the timer is not restarted and
                                // the catch below logs it.
                                thirdOtherNo=object.optString("thirdOtherNo");
                                countdown=Integer.parseInt(object.optString("effectiveTime"));
                                handler.postDelayed(countdownTask, 1000);
                                AndroidUtil.showToast(BindXingyeCodeActivity.this, object.optString("resultMessage"));
                            } else {
                                AndroidUtil.showToast(BindXingyeCodeActivity.this, object.optString("errorMessage"));
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts any non-null, non-empty code; otherwise it shows a prompt toast and returns false.
     * It runs inside submitBindCard after InputValidator.checkNumber has already been applied in
     * the click handler.
     */
    public boolean isSmsCodeValid(String smsCode) {
        if (smsCode != null && !smsCode.equals("")) {
            return true;
        }
        AndroidUtil.showToast(this, "请输入验证码");
        return false;
    }

    /**
     * 提交绑卡请求
     */
    private void submitBindCard(String smsCode,String holderName,String idNo,String mobile) {
        if (isSmsCodeValid(smsCode)) {
            JSONObject jsonObject = new JSONObject();
            // A JSONException while filling the object is only logged, and the request is still
            // sent with whatever keys were set before it.
            try {
                jsonObject.put("bindType", "4");
                jsonObject.put("cardBookCode", cardNumber);
                jsonObject.put("cardHolder", holderName);
                jsonObject.put("certificateCode", idNo);
                jsonObject.put("operateType", "bindcard");
                jsonObject.put("thirdOtherNo",thirdOtherNo);
                jsonObject.put("mobile", mobile);
                jsonObject.put("smsId", smsId);
                jsonObject.put("smsCode", smsCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Unlike the resend path, this goes to UserController.bindCard, whose success value is
            // read as a Boolean.
            userController.bindCard(jsonObject, new CallBack() {
                @Override
                public void onSuccess(Object obj) {
                    handleBindResult((Boolean) obj);
                }


                @Override
                public void onFail(ErrorDTO error) {
                    if (error != null) {
                        // Error code 40007 sends the user to login; any other non-null error is
                        // shown as a toast, and a null error is ignored.
                        if (error.getErrorCode() == 40007) {
                            WebBridgeHelper.redirectToLogin(BindXingyeCodeActivity.this);
                        } else {
                            AndroidUtil.showToast(BindXingyeCodeActivity.this, error.getErrorMessage());
                        }
                    }
                }

                public void handleBindResult(Boolean isSuccess) {
                    // Only true continues to the profile query; false leaves the screen as it is.
                    if (isSuccess) {
                        showBindSuccess();
                    }
                }
            });
        }
    }


    /**
     * Fetches the refreshed profile after a successful bind, caches it, and opens
     * BindCardResultActivity with request code 0; a failed query or null profile does nothing.
     */
    private void showBindSuccess() {
        userController.queryUserInfo(new CallBack() {
            @Override
            public void onSuccess(Object obj) {
                handleUserInfo((UserDTO) obj);
            }

            @Override
            public void onFail(ErrorDTO error) {
            }


            public void handleUserInfo(UserDTO user) {
                if (user != null) {
                    saveUserInfo(user);
                    Intent intent = new Intent(BindXingyeCodeActivity.this, BindCardResultActivity.class);
                    intent.putExtra("bind_result", getResources().getString(R.string.bank_card_success));
                    intent.putExtra("result_message", getResources().getString(R.string.bank_card_success_tip));
                    startActivityForResult(intent,0);
                }
            }
        });
    }

    /**
     * Same keys and values as the card screen's saveUserInfo, so BindXingyeCardActivity prefills
     * name and id on its next visit.
     */
    private void saveUserInfo(UserDTO user) {
        PrefsUtil.putString(this.getApplicationContext(), "hrinsurance_user", "user_name", user.getName());
        PrefsUtil.putString(this.getApplicationContext(), "hrinsurance_user", "user_real_name", user.getRealName());
        PrefsUtil.putString(this.getApplicationContext(), "hrinsurance_user", "", user.getIdNoStar());
        PrefsUtil.putString(this.getApplicationContext(), "hrinsurance_user", "user_mobile", user.getMobileStar());
        PrefsUtil.putBoolean(this.getApplicationContext(), "hrinsurance_user", "user_has_pay", user.isIsHasPayPwd());
    }

    /**
     * Requests a graph id, then shows the image-code row, stores the id in graphId and loads the
     * image from CommonController.GRAPH_TEXT followed by that id. On failure the row keeps the
     * visibility the layout gives it.
     */
    private void loadGraphCode() {
        commonController.getGraphId(new CallBack() {
            @Override
            public void onSuccess(Object obj) {
                handleGraphId((String) obj);
            }

            @Override
            public void onFail(ErrorDTO error) {

            }

            public void handleGraphId(String graphId) {
                imageLayout.setVisibility(View.VISIBLE);
                BindXingyeCodeActivity.this.graphId = graphId;
                showGraphCode(graphId);
            }
        });
    }

    private void showGraphCode(String graphId) {
        imageLoader.getInstance().displayImage(CommonController.GRAPH_TEXT + graphId, codeImage, imageOptions);
    }

    /**
     * Same options as the card screen: exact stretch, ARGB_8888, and a Handler on the calling
     * thread, here the main thread from initViews.
     */
    private void initImageOptions() {
        imageOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer())
                .handler(new Handler())
                .build();
    }

    /**
     * Created when the activity is constructed on the main thread, so countdownTask runs there and
     * can update resendText directly.
     */
    Handler handler = new Handler();
    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Decrements before checking, so a task posted with countdown at 1 restores the resend
            // link on its first run.
            countdown--;
            if (countdown > 0) {
                resendText.setText("重新发送(" + countdown + ")");
                // Reposts itself one second later while time remains.
                handler.postDelayed(this, 1000);
            } else {
                // At zero the label returns to the get-code string and resend is enabled again.
                resendText.setText(getResources().getString(R.string.register_get_code));
                resendText.setClickable(true);
                canResend = true;
            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from the result screen ends this screen as well and passes RESULT_OK on to
        // BindXingyeCardActivity, which then finishes in turn.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
