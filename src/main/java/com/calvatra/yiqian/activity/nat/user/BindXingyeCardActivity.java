/*
 * Collects the remaining details needed to bind a card, shows the card's bank name, logo and last
 * four digits passed in by the calling screen, and sends a binding request. initViews reads the
 * intent extras and stored user preferences, prefilling and locking the name and id fields when
 * they are already known. The bind button's listener validates input and calls submitBind. The
 * server's result code then leads to one of three paths: fetching the user profile and opening the
 * result screen, showing a message, or handing the entered details to BindXingyeCodeActivity for
 * SMS verification. canBind is shared between submitBind and its callbacks so that only one
 * request is in flight, and any child screen returning RESULT_OK closes this one with the same
 * result.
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
import com.calvatra.yiqian.dto.BankCardDTO;
import com.calvatra.yiqian.product.dto.BuyXingYeDTO;
import com.calvatra.yiqian.dto.ErrorDTO;
import com.calvatra.yiqian.dto.UserDTO;
import com.calvatra.yiqian.util.AndroidUtil;
import com.calvatra.yiqian.util.InputValidator;
import com.calvatra.yiqian.util.LogUtil2;
import com.calvatra.yiqian.util.PrefsUtil;
import com.calvatra.yiqian.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.sina.weibo.sdk.utils.LogUtil;

import org.json.JSONObject;

public class BindXingyeCardActivity extends BaseFragmentActivity {

    private UserController userController;
    private CommonController commonController;
    private StartActivityController startActivityController;

    //view
    private TextView bindButton;
    private EditText phoneEdit;
    private EditText nameEdit;
    private EditText idEdit;
    private TextView explainView;
    private TextView codeText;
    private TextView cardText;
    private TextView nameText;

    private ImageView bankImage;//银行logo
    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;
    // info
    private BankCardDTO bankInfoDTO;//银行信息
    private String realName;//用户真实姓名
    private String idNo;//用户身份证
    private String cardNumber;
    private String bankName;
    private String bankCode;
    private BuyXingYeDTO buyXingyeInfo;
    /**
     * Cleared when a bind request is sent and set back on failure or on any response, so repeated
     * taps while a request is pending send nothing.
     */
    private boolean canBind = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.bind_xingye_card_activity2);
        handleError(null);
        bindGoBack();
        setTitleText(getResources().getString(R.string.bank_card_title));
    }

    @Override
    public void initViews() {
        userController = new UserController(this);
        commonController = new CommonController(this);
        startActivityController = new StartActivityController(this);
        codeText = (TextView) this.findViewById(R.id.bind_card_tv_code);
        bindButton = (TextView) this.findViewById(R.id.bind_card_bt_bind);
        explainView = ((TextView) this.findViewById(R.id.bind_card_tv_explain));
        phoneEdit = (EditText) this.findViewById(R.id.bind_card_et_phone);
        nameEdit = (EditText) this.findViewById(R.id.bind_card_et_name);
        idEdit = (EditText) this.findViewById(R.id.bind_card_et_id);
        bankImage = (ImageView) findViewById(R.id.bank_img_code);
        cardText = (TextView) findViewById(R.id.bind_card_tv_card);
        nameText = (TextView) findViewById(R.id.bind_card_tv_name);

        // Card number, bank name and bank code come only from the launching intent; they cannot be
        // edited here and are forwarded unchanged in the request and to the code screen.
        cardNumber = getIntent().getStringExtra("card_number");
        bankName = getIntent().getStringExtra("bank_name");
        bankCode = getIntent().getStringExtra("bank_code");

        // Read under the same preference keys that saveUserInfo writes after a successful bind, so
        // a user who has bound before gets these fields prefilled; a null result leaves the fields
        // editable.
        realName = PrefsUtil.getString2(this, "hrinsurance_user", "user_real_name", null);
        idNo = PrefsUtil.getString2(this, "hrinsurance_user", "", null);

        imageLoader = ImageLoader.getInstance();

        initImageOptions();
        if (!StringUtil.isEmpty(realName)) {
            nameEdit.setText(realName);
            // Disabling the field keeps the stored value as the text that submitBind reads back
            // and sends.
            nameEdit.setEnabled(false);
        }

        if (!StringUtil.isEmpty(idNo)) {
            idEdit.setText(idNo);
            idEdit.setEnabled(false);
        }
        // Only the last four digits are shown, in brackets: for a 16-digit number substring(12,
        // 16) gives its final four characters, shown as "(1234)" style text; a number of four or
        // fewer characters shows nothing here.
        if (!StringUtil.isEmpty(cardNumber) && cardNumber.length() > 4) {
            nameText.setText(bankName);
            cardText.setText("("+cardNumber.substring(cardNumber.length() - 4, cardNumber.length())+")");
        }
        // The logo URL is the configured icon prefix followed by "icon-bank-", the bank code and
        // ".png"; without a bank code the ImageView keeps its layout default.
        if(!StringUtil.isEmpty(bankCode)){
            LogUtil.e("image", WebBridgeHelper.getConfigValue("domianBankIconImg", this) + "icon-bank-" + bankCode + ".png");
            imageLoader.displayImage(WebBridgeHelper.getConfigValue("domianBankIconImg", this) + "icon-bank-" + bankCode + ".png",
                    bankImage, imageOptions);
        }
    }

    @Override
    public void bindListeners() {
        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEdit.getText().toString();
                String idNo = idEdit.getText().toString();
                String phone = phoneEdit.getText().toString();
                // The branch follows the realName loaded in initViews, not the current field text.
                // With no stored name, name (with 20 passed as the limit), id, mobile and card
                // number are all checked in order, stopping at the first failure. With a stored
                // name, the prefilled name and id are not re-validated.
                if (StringUtil.isEmpty(realName)) {
                    if (InputValidator.checkName(BindXingyeCardActivity.this, name, 20) && InputValidator.checkIdNo(BindXingyeCardActivity.this, idNo) &&
                            InputValidator.checkMobile(BindXingyeCardActivity.this, phone) && InputValidator.checkNumber(BindXingyeCardActivity.this, cardNumber)) {
                        submitBind();
                    }
                } else {
                    if (InputValidator.checkMobile(BindXingyeCardActivity.this, phone) && InputValidator.checkNumber(BindXingyeCardActivity.this, cardNumber)) {
                        submitBind();
                    }
                }
            }
        });
        explainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 點擊問號顯示限制銀行範圍
                startActivityController.toNextActivity(
                        PageCodeEnum.STATIC_BANK_RANGE.getName(),
                        null,
                        WebBridgeHelper.getStaticPageUrl("bank_range", BindXingyeCardActivity.this),
                        null);
            }
        });
    }

    /**
     * Builds the binding request from the intent values and the current field text, then sends it
     * through UserController.bindXingyeCard unless a previous request is still pending.
     */
    private void submitBind() {
        try {
            JSONObject object = new JSONObject();
            object.put("cardBookCode", cardNumber);
            object.put("cardHolder", nameEdit.getText().toString());
            object.put("certificateCode", idEdit.getText().toString());
            object.put("mobile", phoneEdit.getText().toString());
            // The fixed xingyeFlag and bindType values are sent identically by requestSmsCode in
            // BindXingyeCodeActivity, which repeats this request to get a new code.
            object.put("xingyeFlag", "01");
            object.put("bankCode", bankCode);
            object.put("bankName", bankName);
            object.put("bindType", "4");
            if (canBind) {
                canBind = false;
                userController.bindXingyeCard(object, new CallBack() {
                    @Override
                    public void onSuccess(Object obj) {
                        handleBindResponse((String) obj);
                    }

                    @Override
                    public void onFail(ErrorDTO error) {
                        canBind = true;
                    }

                    /**
                     *
                     * 返回 result 值 0：绑定成功；1：不可绑定；2：跳转输入验证码绑定
                     */
                    public void handleBindResponse(String response) {
                        // Reset before parsing, so the button is usable again even when the
                        // response cannot be parsed.
                        canBind = true;
                        bindButton.setClickable(true);
                        try {
                            JSONObject object = new JSONObject(response);
                            if ("0".equals(object.optString("result"))) {
                                queryUserAndShowResult();
                            } else if ("1".equals(object.optString("result"))) {
                                AndroidUtil.showToast(BindXingyeCardActivity.this, object.optString("resultMessage"));
                            } else if ("2".equals(object.optString("result"))) {
                                // The extra keys here (name, idno, cardNumber, mobile,
                                // thirdOtherNo, bankName, bankCode, maxTime) are the ones
                                // BindXingyeCodeActivity reads in initViews.
                                Intent intent = new Intent(BindXingyeCardActivity.this, BindXingyeCodeActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("name", nameEdit.getText().toString());
                                bundle.putString("idno", idEdit.getText().toString());
                                bundle.putString("cardNumber", cardNumber);
                                bundle.putString("mobile", phoneEdit.getText().toString());
                                bundle.putString("thirdOtherNo", object.optString("thirdOtherNo"));
                                bundle.putBoolean("hasMessage", false);
                                bundle.putString("bankName", bankName);
                                bundle.putString("bankCode", bankCode);
                                // A missing or non-numeric effectiveTime makes optString return
                                // text that parseInt rejects; the exception goes to the catch
                                // below, so neither the toast nor the code screen appears.
                                bundle.putInt("maxTime", Integer.parseInt(object.optString("effectiveTime")));
                                intent.putExtras(bundle);
                                AndroidUtil.showToast(BindXingyeCardActivity.this, object.optString("resultMessage"));
                                LogUtil2.debug(this, object.toString());
                                // Request code 1 is not checked in onActivityResult, which reacts
                                // only to RESULT_OK.
                                startActivityForResult(intent, 1);

                            } else {
                                // Any other result, including a missing one, shows errorMessage
                                // rather than resultMessage.
                                AndroidUtil.showToast(BindXingyeCardActivity.this, object.optString("errorMessage"));
                            }
                        } catch (Exception e) {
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
     * Fetches the refreshed user profile after a bind. On success with a non-null profile it
     * caches the profile and opens BindCardResultActivity; on failure or a null profile nothing
     * happens and this screen stays open.
     */
    private void queryUserAndShowResult() {
        userController.queryUserInfo(new CallBack() {
            @Override
            public void onSuccess(Object obj) {
                showBindResult((UserDTO) obj);
            }

            @Override
            public void onFail(ErrorDTO error) {

            }

            public void showBindResult(UserDTO user) {
                if (user != null) {
                    saveUserInfo(user);
                    Intent intent = new Intent(BindXingyeCardActivity.this, BindCardResultActivity.class);
                    intent.putExtra("bind_result", getResources().getString(R.string.bank_card_success));
                    intent.putExtra("result_message", getResources().getString(R.string.bank_card_success_tip));
                    // Request code 0; when the result screen returns RESULT_OK, onActivityResult
                    // finishes this screen too.
                    startActivityForResult(intent, 0);
                }
            }
        });
    }

    /**
     * Writes the keys that initViews reads back, so the next visit prefills name and id; the id
     * and mobile stored are the values returned by getIdNoStar and getMobileStar.
     */
    private void saveUserInfo(UserDTO user) {
        PrefsUtil.putString(this.getApplicationContext(), "hrinsurance_user", "user_name", user.getName());
        PrefsUtil.putString(this.getApplicationContext(), "hrinsurance_user", "user_real_name", user.getRealName());
        PrefsUtil.putString(this.getApplicationContext(), "hrinsurance_user", "", user.getIdNoStar());
        PrefsUtil.putString(this.getApplicationContext(), "hrinsurance_user", "user_mobile", user.getMobileStar());
        PrefsUtil.putBoolean(this.getApplicationContext(), "hrinsurance_user", "user_has_pay", user.isIsHasPayPwd());
    }

    /**
     * Stretches the bank logo to fill the ImageView exactly, decodes in ARGB_8888, and delivers
     * display work through a Handler tied to the calling thread, here the main thread from
     * initViews.
     */
    private void initImageOptions() {
        imageOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer())
                .handler(new Handler())
                .build();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whichever child screen reports RESULT_OK ends the whole flow and passes RESULT_OK up to
        // this screen's caller; other result codes, such as a back press, leave this screen open
        // so the user can retry.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
