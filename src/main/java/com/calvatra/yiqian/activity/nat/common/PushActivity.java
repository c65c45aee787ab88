/*
 * Handles a notification tap. It reads the "sec" query parameter of the launching URI, URL-decodes
 * it and parses it as JSON to decide which screen to open. For functionName "jumpValue", the page
 * code, url and businessData are forwarded to StartActivity when no config data is cached, and
 * otherwise to MainActivity. In the MainActivity case the gesture-password screen is stacked on
 * top when its switch is on. An empty or "{}" payload simply opens StartActivity.
 */
package com.calvatra.yiqian.activity.nat.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.activity.nat.user.HandPwdVerifyActivity;
import com.calvatra.yiqian.util.LogUtil2;
import com.calvatra.yiqian.util.PrefsUtil;
import com.calvatra.yiqian.util.StringUtil;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过页面跳转实现点击通知栏打开某页面
 *
 * @description 跳转通知栏
 */
public class PushActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_layout);
        LogUtil2.debug(this, "++++++++++++++app receive push+++++++++++++++++");
        Uri uri = getIntent().getData();
        String decodeString = null;
        if (uri != null) {
            // URLDecoder.decode(String) decodes with the platform default charset.
            decodeString = URLDecoder.decode(uri.getQueryParameter("sec"));
        }
        LogUtil2.debug(this, decodeString);
        // "{}" is treated like a missing payload and takes the plain-launch branch below.
        if (!StringUtil.isEmpty(decodeString) && !decodeString.equals("{}")) {
            try {
                JSONObject jsonObject = new JSONObject(decodeString);
                String functionName = jsonObject.optString("functionName");
                // An empty functionName closes this screen without opening anything.
                if (StringUtil.isEmpty(functionName)) {
                    finish();
                } else if (functionName.equals("jumpValue")) {
                    JSONObject dataObject = jsonObject.optJSONObject("dataObject");
                    // optJSONObject returns null when "dataObject" is missing or not an object.
                    // The optString calls below rely on it being present.
                    String intentCode = dataObject.optString("pageCode");
                    String appData = PrefsUtil.getString2(this, "hrinsurance_common", "config_data", null);
                    // Without cached config_data, the jump details go to StartActivity with the
                    // same extras, except main_index.
                    if (StringUtil.isEmpty(appData)) {
                        // 启动页面
                        Intent intent = new Intent(this, StartActivity.class);
                        intent.putExtra("page_code", intentCode);
                        intent.putExtra("intent_value", dataObject.optString("url"));
                        intent.putExtra("jump_businessData", dataObject.optString("businessData"));
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(PushActivity.this, MainActivity.class);
                        intent.putExtra("main_index", 0);
                        intent.putExtra("intent_value", dataObject.optString("url"));
                        intent.putExtra("page_code", intentCode);
                        intent.putExtra("jump_businessData", dataObject.optString("businessData"));
                        startActivity(intent);
                        finish();
                        // Checked after MainActivity is started, so the gesture-password screen
                        // opens above it.
                        boolean isHandShow = PrefsUtil.getBoolean2(this, "hrinsurance_user", "hand_switch", false);
                        if (isHandShow) {
                            Intent intent2 = new Intent(this, HandPwdVerifyActivity.class);
                            intent2.putExtra("where_from", 400);
                            startActivity(intent2);
                        }
                    }
                }
            } catch (JSONException e) {
                // A parse failure closes this screen without opening any other.
                e.printStackTrace();
                finish();
            }
        } else {
            startActivity(new Intent(PushActivity.this, StartActivity.class));
            finish();
        }

    }
}
