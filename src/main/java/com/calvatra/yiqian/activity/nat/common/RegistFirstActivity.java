/*
 * First registration step. The user enters a phone number, and sometimes a graphic code, and the
 * server is asked whether the number may register. The graphic-code row stays hidden until
 * refreshGraphCode fetches an id, shows its image and makes the row visible. After that, the code
 * is validated locally and sent with each attempt. Result 0 moves on to RegisterActivity with the
 * returned login token, and a successful registration is passed back to the caller as login_result
 * 10. Text typed into the phone field can also match values in the "environment" config, which
 * switch between production and pre-release and then restart the app.
 */
package com.calvatra.yiqian.activity.nat.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.activity.BaseFragmentActivity;
import com.calvatra.yiqian.b.WebBridgeHelper;
import com.calvatra.yiqian.controller.CommonController;
import com.calvatra.yiqian.controller.callback.CallBack;
import com.calvatra.yiqian.dto.ErrorDTO;
import com.calvatra.yiqian.util.AndroidUtil;
import com.calvatra.yiqian.util.InputValidator;
import com.calvatra.yiqian.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 注册首页
 */
public class RegistFirstActivity extends BaseFragmentActivity {
    private EditText phoneEdit;
    private TextView nextButton;
    // 图形可见
    private RelativeLayout imageCodeLayout;
    private ImageView imageCodeView;
    private EditText imageCodeEdit;
    private CommonController controller;
    /**
     * Taken from the "third_token" extra and may be null. It is forwarded unchanged in the
     * validation request and to RegisterActivity.
     */
    private String thirdToken;
    /**
     * Id of the graphic code on screen. It is null until refreshGraphCode succeeds and is sent
     * with every validation request.
     */
    private String graphId;
    private DisplayImageOptions displayOptions;
    ImageLoader imageLoader;

    /**
     * @see com.calvatra.yiqian.activity.BaseFragmentActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_first_activity);
        handleError(null);
        setTitleText(getResources().getString(R.string.register_value));
        bindGoBack();
    }

    /**
     * @see com.calvatra.yiqian.activity.BaseFragmentActivity#initViews()
     */
    @Override
    public void initViews() {
        phoneEdit = (EditText) findViewById(R.id.regist_et_phone);
        nextButton = (TextView) findViewById(R.id.regist_bt_next);
        imageCodeView = (ImageView) findViewById(R.id.regist_image_code_img);
        imageCodeLayout = (RelativeLayout) findViewById(R.id.regist_ll_image_code);
        imageCodeEdit = (EditText) findViewById(R.id.regist_image_code_et);
        controller = new CommonController(this);
        imageLoader = ImageLoader.getInstance();
        initDisplayOptions();
        Intent intent = getIntent();
        thirdToken = intent.getStringExtra("third_token");
    }

    /**
     * @see com.calvatra.yiqian.activity.BaseFragmentActivity#bindListeners()
     */
    @Override
    public void bindListeners() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String phone = phoneEdit.getText().toString();
                // Before normal validation, the input is compared with the prd, preprd and show
                // values of the "environment" config. prd switches to production (empty
                // environment name) and preprd to pre-release, each followed by a restart. show
                // only toasts the current environment. Any other text is checked as a phone
                // number. If the config exists but fails to parse, the tap is only logged and no
                // check runs.
                String configStr = WebBridgeHelper.getConfigValue("environment", RegistFirstActivity.this);
                if (!StringUtil.isEmpty(configStr)) {
                    try {
                        JSONObject jsonObject = new JSONObject(configStr);
                        String prdValue = jsonObject.optString("prd");
                        String preprdValue = jsonObject.optString("preprd");
                        String showText = jsonObject.optString("show");
                        if (phone.equals(prdValue)) {
                            WebBridgeHelper.switchEnvironment("", RegistFirstActivity.this);
                            AndroidUtil.showToast(RegistFirstActivity.this, "设置到生产环境");
                            restartAfterEnvSwitch();
                        } else if (phone.equals(preprdValue)) {
                            WebBridgeHelper.switchEnvironment("preprd", RegistFirstActivity.this);
                            AndroidUtil.showToast(RegistFirstActivity.this, "设置到预发布环境");
                            restartAfterEnvSwitch();
                        } else if (phone.equals(showText)) {
                            String environment = WebBridgeHelper.getEnvironment(RegistFirstActivity.this);
                            AndroidUtil.showToast(RegistFirstActivity.this, "当前环境 " + environment);
                        } else {
                            checkPhone(phone);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    checkPhone(phone);
                }
            }
        });
        imageCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshGraphCode();
            }
        });
    }

    /**
     * 手机校验
     *
     * @param phone 手机号
     */
    private void checkPhone(String phone) {
        if (InputValidator.validatePhone(RegistFirstActivity.this, phone)) {
            // The row's visibility is what marks a graphic code as required. It becomes visible
            // only through refreshGraphCode.
            if (imageCodeLayout.getVisibility() == View.VISIBLE) {
                if (InputValidator.validateGraphCode(RegistFirstActivity.this,
                        imageCodeEdit.getText().toString().trim())) {
                    validateAndRegister(phone,
                            imageCodeEdit.getText().toString().trim());
                }
            } else {
                validateAndRegister(phone, null);
            }
        }
    }


    /**
     * 手机号是否已注册校验
     *
     * @param phone 手机号
     */
    private void validateAndRegister(String phone, String graphCode) {
        // thirdToken, graphId and graphCode may be null. JSONObject.put with a null value removes
        // the key, so such fields are simply left out of the request.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", phone);
            jsonObject.put("type", "app");
            jsonObject.put("system", "yq");
            jsonObject.put("thirdToken", thirdToken);
            jsonObject.put("graphId", graphId);
            jsonObject.put("graphCode", graphCode);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        controller.volidatePhone(jsonObject, new CallBack() {
            @Override
            public void onSuccess(Object obj) {
                JSONObject jsonObject = (JSONObject) obj;
                handlePhoneValidation(jsonObject);
            }

            @Override
            public void onFail(ErrorDTO dto) {
                // When error details arrive and the code row is showing, a fresh code image is
                // requested before the server's message is toasted.
                if (dto != null) {
                    if (imageCodeLayout.getVisibility() == View.VISIBLE) {
                        refreshGraphCode();
                    }
                    AndroidUtil.showToast(RegistFirstActivity.this,
                            dto.getErrorMessage());
                    if (dto.getErrorCode() == 213) {
                    }
                }
            }

            /**
             * 手机号是否已注册校验回调处理
             */
            public void handlePhoneValidation(JSONObject jsonObject) {
                if (jsonObject != null) {
                    int result = jsonObject.optInt("result");
                    // Result 0 opens RegisterActivity with request code 1, which onActivityResult
                    // matches. Result 2 fetches a graphic code, which also reveals the row if it
                    // was hidden, so the next attempt must include a code. Any other result does
                    // nothing.
                    if (result == 0) {
                        String loginToken = jsonObject.optString("loginToken");
                        Intent intent = new Intent(RegistFirstActivity.this, RegisterActivity.class);
                        intent.putExtra("register_phone", phone);
                        intent.putExtra("login_token", loginToken);
                        intent.putExtra("third_token", thirdToken);
                        startActivityForResult(intent, 1);
                    }else if(result==2){
                        refreshGraphCode();
                    }//更改图形码
                }
            }
        });
    }

    /**
     * 刷新图形码
     */
    private void refreshGraphCode() {
        controller.getGraphId(new CallBack() {
            @Override
            public void onSuccess(Object obj) {
                // The success value is cast straight to String. On failure nothing changes: the
                // row's visibility and the previous graphId stay as they were.
                String graphId = (String) obj;
                handleGraphId(graphId);
            }

            @Override
            public void onFail(ErrorDTO dto) {
            }

            public void handleGraphId(String graphId) {
                imageCodeLayout.setVisibility(View.VISIBLE);
                // Stored on the activity so the next validation request carries the id that
                // matches the image on screen.
                RegistFirstActivity.this.graphId = graphId;
                showGraphCode(graphId);
            }
        });
    }

    /**
     * 展示图形码
     *
     * @param graphId 图形码id
     */
    private void showGraphCode(String graphId) {
        // The image URL is CommonController.GRAPH_TEXT with the id appended. getInstance() returns
        // the same loader singleton held in imageLoader.
        imageLoader.getInstance().displayImage(
                CommonController.GRAPH_TEXT + graphId, imageCodeView,
                displayOptions);
    }

    /**
     * @see com.calvatra.yiqian.activity.BaseFragmentActivity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with register_result true closes this screen. In that case the caller
        // gets RESULT_OK with login_result 10, and in every other case the user stays here.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (data != null) {
                        boolean result = data.getBooleanExtra("register_result",
                                false);
                        if (result) {
                            Intent intent = new Intent();
                            intent.putExtra("login_result", 10);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 加载图形选项
     */
    private void initDisplayOptions() {
        // EXACTLY_STRETCHED scales the code image to fill the view's bounds. ARGB_8888 decodes it
        // with full colour and alpha.
        displayOptions = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new SimpleBitmapDisplayer() // 默认
                )
                .handler(new Handler())
                .build();
    }

    /**
     * 切换环境后重启
     */
    private void restartAfterEnvSwitch() {
        // The restart runs 5000 ms after the switch, through the inherited activityController. The
        // toast is shown before this call is posted.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                activityController.restartApp();
            }
        }, 5000);
    }

}
