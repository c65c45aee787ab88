/*
 * Wraps the app's HTTP endpoints for config, startup data, login, registration, token refresh, SMS
 * codes and image upload behind callback methods. init builds every endpoint URL once, by
 * appending a string resource path to one of the base URLs loaded in the parent constructor; the
 * URLs are static, so the latest construction sets them for all instances. Each request method
 * makes a new NetworkRequester and sends the request. It then parses the JSON reply and maps its
 * result code to the caller's onSuccess, with a parsed value, or to onFail, with an ErrorDTO.
 * Page-type replies are stored in preferences by pageCode, and jumpWhichView later reads them back
 * by key.
 */
package com.calvatra.yiqian.controller;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.calvatra.yiqian.R;
import com.calvatra.yiqian.constants.CommonEnum;
import com.calvatra.yiqian.controller.callback.CallBack;
import com.calvatra.yiqian.dto.ErrorDTO;
import com.calvatra.yiqian.dto.NoticeDTO;
import com.calvatra.yiqian.dto.WhichViewDTO;
import com.calvatra.yiqian.util.LogUtil2;
import com.calvatra.yiqian.util.NetworkRequester;
import com.calvatra.yiqian.util.PrefsUtil;
import com.calvatra.yiqian.util.StringUtil;

import java.io.File;
import java.net.URLEncoder;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonController extends BaseController {

    /** 获得图片验证码的id */
    private static String GRAPH_ID;

    /** 获得图片验证码的url */
    public static String GRAPH_TEXT;

    /** 登录的url */
    private static String LOGIN_URL;

    /**
     * Endpoint for loginMerge, built on BASE_URL like the login fields around it.
     */
    private static String LOGIN_MERGE;

    /**
     * loginPhoneAuth sends to this URL when its isLogin argument is anything other than 1.
     */
    private static String LOGIN_PHONE_AUTH;

    /**
     * loginPhoneAuth sends to this URL when isLogin is 1.
     */
    private static String PHONE_AUTH;

    private static String LOGIN_AUTH_ORIZE;

    private static String REGISTER_URL;

    /** 第三方登录的url */
    private static String THIRD_LOGIN;

    /** 更新token的url */
    private static String EXCHANGE_TOKEN;

    /** 获得验证码的url */
    private static String GET_CODE;

    /**
     * Shared by volidatePhone and volidatePhoneNative.
     */
    private static String VOLIDATE_PHONE;

    /**
     * This field and the ones below it up to GET_CONFIG_VALUE are built on CONFIG_URL rather than
     * BASE_URL.
     */
    private static String QUARY_CONFIG;

    private static String APP_VERSION;

    private static String CONFIG_DATA;

    private static String PAGE_TYPE;

    private static String WELCOME_DATA;

    private static String NOTICE_DATA;

    private static String GET_CONFIG_VALUE;

    /**
     * Built on UPLOAD_IMG_BASE, the only endpoint that uses that base.
     */
    private static String UPLOAD_IMG;




    /**
     * All endpoint fields are filled during super(context), through the init override, so they are
     * ready once this constructor returns.
     */
    public CommonController(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        // Plain string concatenation with no separator inserted, so any slash between base and
        // path must already be part of one of the two resource strings.
        LOGIN_URL = BASE_URL + this.getResources().getString(R.string.url_login);
        VOLIDATE_PHONE = BASE_URL + this.getResources().getString(R.string.url_validate_phone);
        GET_CODE = BASE_URL + this.getResources().getString(R.string.url_get_code);
        REGISTER_URL = BASE_URL + this.getResources().getString(R.string.register_url);
        LOGIN_PHONE_AUTH = BASE_URL + this.getResources().getString(R.string.url_login_auth);
        LOGIN_AUTH_ORIZE = BASE_URL + this.getResources().getString(R.string.url_auth_orize);
        PHONE_AUTH = BASE_URL + this.getResources().getString(R.string.url_auth_mobile);

        LOGIN_MERGE = BASE_URL + this.getResources().getString(R.string.url_login_merge);
        THIRD_LOGIN = BASE_URL + this.getResources().getString(R.string.url_third_login);
        GRAPH_ID = BASE_URL + this.getResources().getString(R.string.url_graph_id);
        GRAPH_TEXT = BASE_URL + this.getResources().getString(R.string.url_graph_value);
        EXCHANGE_TOKEN=BASE_URL+ this.getResources().getString(R.string.url_token);

        // The config, startup-image, notice and key-value endpoints sit under CONFIG_URL instead
        // of BASE_URL.
        QUARY_CONFIG = CONFIG_URL + this.getResources().getString(R.string.url_quary_config);
        APP_VERSION = CONFIG_URL + this.getResources().getString(R.string.url_app_version);
        CONFIG_DATA = CONFIG_URL + this.getResources().getString(R.string.url_config_data);
        PAGE_TYPE = CONFIG_URL + this.getResources().getString(R.string.url_page_type);
        WELCOME_DATA = CONFIG_URL + this.getResources().getString(R.string.url_welcome_data);
        NOTICE_DATA = CONFIG_URL + this.getResources().getString(R.string.url_notice_data);
        GET_CONFIG_VALUE = CONFIG_URL + this.getResources().getString(R.string.url_value_by_key);
        UPLOAD_IMG=UPLOAD_IMG_BASE+this.getResources().getString(R.string.url_upload_img);

    }

    /**
     * 获得config数据
     */
    public void getQuaryConfig(JSONObject params, final CallBack<JSONObject> callBack){
        NetworkRequester networkRequester = new NetworkRequester(getContext());
        // requestPost sends params to QUARY_CONFIG; the anonymous callback turns the raw reply
        // text into the caller's result.
        networkRequester.requestPost(HTTP_POST, QUARY_CONFIG, params, getContext(), new CallBack<String>() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject result = new JSONObject(json);
                    LogUtil2.logDebug(this, "!!!!!"+result.toString());
                    // optInt yields 0 when resultCode is missing or not numeric, so a reply
                    // without the field is handled as a success.
                    int isSuccess = result.optInt("resultCode");
                    // Code 0 passes the whole parsed object on; code 1 becomes an ErrorDTO with
                    // code 213 and the server's errorMessage; any other code calls neither
                    // callback.
                    if (isSuccess == 0) {
                        callBack.onSuccess(result);
                    } else if (isSuccess == 1) {
                        ErrorDTO error = new ErrorDTO();
                        error.setErrorCode(213);
                        error.setErrorMessage(result.optString("errorMessage"));
                        callBack.onFail(error);
                    }
                } catch (JSONException e) {
                    // A reply that does not parse as JSON is only printed here, and the caller
                    // gets no callback.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(ErrorDTO error) {
                // Transport-level failures from NetworkRequester are forwarded unchanged.
                callBack.onFail(error);
            }
        });
    }


    /**
     * 获取到version
     */
    public void getVersion(JSONObject params, final CallBack<String> callBack) {
        NetworkRequester networkRequester = new NetworkRequester(getContext());
        networkRequester.requestPost(HTTP_POST, APP_VERSION, params, getContext(), new CallBack<String>() {
            @Override
            public void onSuccess(String json) {
                // Empty replies stop here with no callback.
                if (!StringUtil.isEmpty(json)) {

                    try {
                        JSONObject result = new JSONObject(json);
                        int isSuccess = result.optInt("resultCode");
                        if (isSuccess == 0) {
                            // Unlike getQuaryConfig, success passes the raw reply string on, and
                            // the caller parses it again.
                            callBack.onSuccess(json);
                        } else if (isSuccess == 1) {
                            ErrorDTO error = new ErrorDTO();
                            error.setErrorCode(213);
                            error.setErrorMessage(result.optString("errorMessage"));
                            callBack.onFail(error);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFail(ErrorDTO error) {

            }
        });
    }



    /**
     * 获得config数据
     */
    public void getConfig(JSONObject params, final CallBack<String> callBack){
        NetworkRequester networkRequester = new NetworkRequester(getContext());
        networkRequester.requestPost(HTTP_POST, CONFIG_DATA, params, getContext(), new CallBack<String>() {
            @Override
            public void onSuccess(String json) {
                if (!StringUtil.isEmpty(json)) {
                    try {
                        JSONObject result = new JSONObject(json);
                        int isSuccess = result.optInt("resultCode");
                        if (isSuccess == 0) {
                            // Same mapping as getVersion: the raw string on code 0, and an
                            // ErrorDTO with code 213 and errorMessage on code 1.
                            callBack.onSuccess(json);
                        } else if (isSuccess == 1) {
                            ErrorDTO error = new ErrorDTO();
                            error.setErrorCode(213);
                            error.setErrorMessage(result.optString("errorMessage"));
                            callBack.onFail(error);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }
            }

            @Override
            public void onFail(ErrorDTO error) {

            }
        });
    }


    /**
     * 获得配置的activity信息
     */
    public void getPageType(JSONObject params, final CallBack<String> callBack) {
        NetworkRequester networkRequester = new NetworkRequester(getContext());
        networkRequester.requestPost(HTTP_POST, PAGE_TYPE, params, getContext(), new CallBack<String>() {
            @Override
            public void onSuccess(String json) {
                LogUtil2.logDebug(this,"onSuccess!!!!"+json);
                if (!StringUtil.isEmpty(json)) {
                    try {
                        JSONObject result = new JSONObject(json);
                        int isSuccess = result.optInt("resultCode");
                        if (isSuccess == 0) {
                            LogUtil2.logDebug(this,"Param.HTTP_SUCCESS"+json);
                            // optString turns the nativeH5 value, whether a nested array or a
                            // string holding one, into text that is then parsed as an array. Text
                            // that is not an array throws JSONException and ends in the catch
                            // below with no callback.
                            JSONArray jsonArray= new JSONArray(result.optString("nativeH5"));
                            LogUtil2.logDebug(this,"zhelizheli");
                            LogUtil2.logDebug(this,"nativeH5+++"+jsonArray.toString());
                            // An empty array stores nothing, but the call below still reports
                            // success.
                            if (null!=jsonArray&&jsonArray.length()>0){
                                saveActivityConfig(jsonArray);
                            }
                            // Success carries no data, because the result now lives in preferences
                            // for jumpWhichView to read.
                            callBack.onSuccess(null);
                        } else if (isSuccess == 1) {
                            LogUtil2.logDebug(this,"Param.HTTP_FAILED!!!!"+json);
                            ErrorDTO error = new ErrorDTO();
                            error.setErrorCode(213);
                            error.setErrorMessage(result.optString("errorMessage"));
                            callBack.onFail(error);
                        }
                    } catch (JSONException e) {
                        LogUtil2.logDebug(this,"catch!!!!!!!");
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(ErrorDTO error) {
                callBack.onFail(error);
            }
        });
    }

    /**
     * Stores each array entry as JSON text in the hrinsurance_activity preferences, keyed by its
     * pageCode. A later entry with the same pageCode overwrites an earlier one, and keys absent
     * from this reply keep their old values.
     */
    private void saveActivityConfig(JSONArray jsonArray) {
        for (int i=0;i<jsonArray.length();i++){
            JSONObject object=jsonArray.optJSONObject(i);
            LogUtil2.logDebug(this,object.toString()+"ASDF!!!!!"+object.optString("pageCode"));
            // The whole entry object is stored, not just selected fields, so jump can read
            // jumpType and any other field later.
            PrefsUtil.putString(getContext(),"hrinsurance_activity",object.optString("pageCode"),object.toString());
        }

    }

    /**
     * 获得开机图片
     */
    public void getImgData(JSONObject params, final CallBack<String> callBack){
        NetworkRequester networkRequester = new NetworkRequester(getContext());
        networkRequester.requestPost(HTTP_POST, WELCOME_DATA, params, getContext(), new CallBack<String>() {
            @Override
            public void onSuccess(String json) {
                if (!StringUtil.isEmpty(json)) {
                    try {
                        JSONObject result = new JSONObject(json);
                        int isSuccess = result.optInt("resultCode");
                        // Only code 0 reaches the caller, as the raw string; any other code gives
                        // no callback.
                        if (isSuccess == 0) {
                            callBack.onSuccess(json);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }
            }

            @Override
            public void onFail(ErrorDTO error) {

            }
        });
    }


    /**
     * 在网络请求中直接获取到
     */
    public void getGraphId(final CallBack<String> callBack) {

        NetworkRequester networkRequester = new NetworkRequester(getContext());
        // A GET with no parameters; no result code is checked for this endpoint.
        networkRequester.request(HTTP_GET, null, GRAPH_ID, null, getContext(), new CallBack<String>() {
            @Override
            public void onSuccess(String json) {
                if (!StringUtil.isEmpty(json)) {
                    try {
                        JSONObject result = new JSONObject(json);
                        // Whatever optString returns for graphId is passed on as the callback
                        // value.
                        String graphId = result.optString("graphId");
                        callBack.onSuccess(graphId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(ErrorDTO error) {
                callBack.onFail(error);
            }

        });

    }

    /**
     * 页面登录
     */
    public void login(JSONObject params, final CallBack<JSONObject> callBack) {
        NetworkRequester networkRequester = new NetworkRequester(getContext());
        networkRequester.request(HTTP_GET, params, LOGIN_URL, null, getContext(), new CallBack<String>() {
            @Override
            public void onSuccess(String json) {
                if (!StringUtil.isEmpty(json)) {

                    try {
                        JSONObject result = new JSONObject(json);
                        // Login-style replies use the result and resultMessage fields, not the
                        // resultCode and errorMessage fields read by the config endpoints.
                        int isSuccess = result.optInt("result");
                        // Only a result equal to the LOGIN_FAILED enum's value fails, with code
                        // 213; every other value passes the whole object to onSuccess.
                        if (isSuccess == CommonEnum.ENUM_LOGIN_TYPE.LOGIN_FAILED.getName()) {
                            ErrorDTO error = new ErrorDTO();
                            error.setErrorCode(213);
                            error.setErrorMessage(result.optString("resultMessage"));
                            callBack.onFail(error);
                        } else {
                            callBack.onSuccess(result);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFail(ErrorDTO error) {
                callBack.onFail(error);
            }

        });
    }



    /**
     * 第三方登录
     */
    public void thirdLogin(JSONObject params, final CallBack<JSONObject> callBack) {
        NetworkRequester networkRequester = new NetworkRequester(getContext());
        networkRequester.request(HTTP_GET, params, THIRD_LOGIN, null, getContext(), new CallBack<String>() {
            @Override
            public void onSuccess(String json) {
                if (!StringUtil.isEmpty(json)) {

                    try {
                        JSONObject result = new JSONObject(json);
                        // No result code is read: every reply that parses goes to onSuccess, and
                        // the caller inspects its fields.
                        callBack.onSuccess(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFail(ErrorDTO error) {
                callBack.onFail(error);
            }

        });
    }

    /**
     * 更新Token
     */
    public void exchangeToken(JSONObject params, final CallBack<String> callBack) {
        NetworkRequester networkRequester = new NetworkRequester(getContext());
        networkRequester.request(HTTP_GET, params, EXCHANGE_TOKEN, null, getContext(), new CallBack<String>() {
            @Override
            public void onSuccess(String json) {
                if (!StringUtil.isEmpty(json)) {

                    try {
                        JSONObject result = new JSONObject(json);
                        int isSuccess = result.optInt("result");
                        // 只记录结果码，不输出token
                        LogUtil2.logInfo(this, "exchangeToken=" + isSuccess);
                        if (isSuccess == 0) {
                            // The token is written before onSuccess, so the caller's success
                            // handler can already read the new token from preferences.
                            PrefsUtil.putString(getContext(), "hrinsurance_user", "user_token", result.optString("token"));
                            callBack.onSuccess(null);

                        } else if (isSuccess == 1) {
                        } else if (isSuccess == 2) {
                            ErrorDTO error = new ErrorDTO();
                            error.setErrorCode(40007);
                            callBack.onFail(error);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFail(ErrorDTO error) {
                callBack.onFail(error);
            }

        });
    }


    /**
     * 验证手机号
     */
    public void volidatePhoneNative(JSONObject params, final CallBack<String> back) {
        NetworkRequester networkRequester = new NetworkRequester(getContext());
        // Fires the same request as volidatePhone, but without a reply handler.
        networkRequester.request(HTTP_POST, params, VOLIDATE_PHONE, null, getContext(), null);
    }

    /**
     * 验证手机号
     */
    public void volidatePhone(JSONObject params, final CallBack<JSONObject> callBack) {
        NetworkRequester networkRequester = new NetworkRequester(getContext());
        networkRequester.request(HTTP_POST, params, VOLIDATE_PHONE, null, getContext(), new CallBack<String>() {
            @Override
            public void onSuccess(String json) {
                // There is no empty-reply check here, so an empty or malformed reply throws
                // JSONException, which is only printed.
                try {

                    JSONObject result = new JSONObject(json);
                    int isSuccess = result.optInt("result");
                    // Only result 1 fails, with code 213. A result of 0, a missing field read as
                    // 0, or any other value passes the object to onSuccess.
                    if (isSuccess == 1) {
                        ErrorDTO error = new ErrorDTO();
                        error.setErrorCode(213);
                        error.setErrorMessage(result.optString("resultMessage"));
                        callBack.onFail(error);
                    } else {
                        callBack.onSuccess(result);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(ErrorDTO error) {

                callBack.onFail(error);
                // Logged after the caller has already been told of the failure.
                LogUtil2.logDebug(this, "code" + error.getErrorMessage());

            }
        });
    }

    /**
     * 获得验证码
     */
    public void getCode(JSONObject params, final CallBack<String> callBack) {
        NetworkRequester networkRequester = new NetworkRequester(getContext());
        networkRequester.request(HTTP_POST, params, GET_CODE, null, getContext(), new CallBack<String>() {
            @Override
            public void onSuccess(String json) {

                if (!StringUtil.isEmpty(json)) {
                    try {
                        JSONObject result = new JSONObject(json);
                        int isSuccess = result.optInt("result");
                        // There are three outcomes. Result 0 yields the smsId string, 1 fails with
                        // code 213, and any other value fails with code 217; both failures carry
                        // resultMessage.
                        if (isSuccess == 0) {
                            callBack.onSuccess(result.optString("smsId"));
                        } else if (isSuccess == 1) {
                            ErrorDTO error = new ErrorDTO();
                            error.setErrorCode(213);
                            error.setErrorMessage(result.optString("resultMessage"));
                            callBack.onFail(error);
                        } else {
                            ErrorDTO error = new ErrorDTO();
                            error.setErrorCode(217);
                            error.setErrorMessage(result.optString("resultMessage"));
                            callBack.onFail(error);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFail(ErrorDTO error) {
                callBack.onFail(error);
            }

        });
    }

    /**
     * 注册
     */
    public void register(JSONObject params, final CallBack<String> callBack) {
        NetworkRequester networkRequester = new NetworkRequester(getContext());
        networkRequester.request(HTTP_POST, params, REGISTER_URL, null, getContext(), new CallBack<String>() {
            @Override
            public void onSuccess(String json) {
                if (!StringUtil.isEmpty(json)) {
                    try {

                        JSONObject result = new JSONObject(json);
                        int isSuccess = result.optInt("result");
                        // Result 0 returns the refreshToken string. Result 1 fails with code 213
                        // and result 2 with code 216, both carrying resultMessage. Other codes
                        // give no callback.
                        if (isSuccess == 0) {

                            callBack.onSuccess(result.optString("refreshToken"));

                        } else if (isSuccess == 1) {
                            ErrorDTO error = new ErrorDTO();
                            error.setErrorCode(213);
                            error.setErrorMessage(result.optString("resultMessage"));

                            callBack.onFail(error);

                        } else if (isSuccess == 2) {

                            ErrorDTO error = new ErrorDTO();
                            error.setErrorCode(216);
                            error.setErrorMessage(result.optString("resultMessage"));
                            callBack.onFail(error);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            }

            @Override
            public void onFail(ErrorDTO error) {
                callBack.onFail(error);
            }

        });
    }

    /**
     * 短信免密登录 和 授权登录
     */

    public void loginPhoneAuth(JSONObject params, final CallBack<JSONObject> callBack, int isLogin) {
        final NetworkRequester networkRequester = new NetworkRequester(getContext());
        // isLogin picks the endpoint: 1 sends to PHONE_AUTH, and any other value, such as 0, sends
        // to LOGIN_PHONE_AUTH.
        networkRequester.request(HTTP_GET, params, isLogin == 1 ? PHONE_AUTH : LOGIN_PHONE_AUTH, null, getContext(), new CallBack<String>() {
            @Override
            public void onSuccess(String json) {
                if (!StringUtil.isEmpty(json)) {

                    try {
                        JSONObject result = new JSONObject(json);
                        int isSuccess = result.optInt("result");
                        // Same rule as volidatePhone: only result 1 is a failure, and everything
                        // else passes the whole object on.
                        if (isSuccess == 1) {
                            ErrorDTO error = new ErrorDTO();
                            error.setErrorCode(213);
                            error.setErrorMessage(result.optString("resultMessage"));
                            callBack.onFail(error);
                        } else {
                            callBack.onSuccess(result);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFail(ErrorDTO error) {
                callBack.onFail(error);

            }

        });
    }

    /**
     * 进行授权登录
     */
    public void authOrizeLogin(JSONObject params, final CallBack<JSONObject> callBack) {
        final NetworkRequester networkRequester = new NetworkRequester(getContext());
        networkRequester.request(HTTP_GET, params, LOGIN_AUTH_ORIZE, null, getContext(), new CallBack<String>() {
            @Override
            public void onSuccess(String json) {
                if (!StringUtil.isEmpty(json)) {
                    try {
                        JSONObject result = new JSONObject(json);
                        int isSuccess = result.optInt("result");
                        if (isSuccess == 1) {
                            ErrorDTO error = new ErrorDTO();
                            // This failure ErrorDTO carries only the server message; no error code
                            // is set, unlike the other login calls.
                            error.setErrorMessage(result.optString("resultMessage"));
                            callBack.onFail(error);
                        } else {
                            callBack.onSuccess(result);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(ErrorDTO error) {
                callBack.onFail(error);
            }

        });
    }

    /**
     * 合并登录
     */
    public void loginMerge(JSONObject params, final CallBack<String> callBack) {
        NetworkRequester networkRequester = new NetworkRequester(getContext());
        networkRequester.request(HTTP_GET, params, LOGIN_MERGE, null, getContext(), new CallBack<String>() {
            @Override
            public void onSuccess(String json) {

                if (!StringUtil.isEmpty(json)) {
                    try {
                        JSONObject result = new JSONObject(json);
                        int isSuccess = result.optInt("result");
                        // Same outcome mapping as register: refreshToken on 0, code 213 on 1, code
                        // 216 on 2, and no callback for other codes.
                        if (isSuccess == 0) {

                            callBack.onSuccess(result.optString("refreshToken"));

                        } else if (isSuccess == 1) {
                            ErrorDTO error = new ErrorDTO();
                            error.setErrorMessage(result.optString("resultMessage"));
                            error.setErrorCode(213);

                            callBack.onFail(error);

                        } else if (isSuccess == 2) {

                            ErrorDTO error = new ErrorDTO();
                            error.setErrorCode(216);
                            error.setErrorMessage(result.optString("resultMessage"));
                            callBack.onFail(error);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            }

            @Override
            public void onFail(ErrorDTO error) {
                callBack.onFail(error);
            }

        });
    }

    /**
     * Deserializes the whole reply into a NoticeDTO, with no result-code check, and hands it to
     * the caller.
     */
    public void getNotice(JSONObject params, final CallBack<NoticeDTO> callBack) {
        NetworkRequester networkRequester = new NetworkRequester(getContext());
        networkRequester.requestPost(HTTP_POST, NOTICE_DATA, params, getContext(), new CallBack<String>() {
            @Override
            public void onSuccess(String json) {
                if (!StringUtil.isEmpty(json)) {
                    // fastjson maps reply fields onto NoticeDTO properties by name; its runtime
                    // parse exception for malformed text is not caught in this method.
                    NoticeDTO dto = JSON.parseObject(json, NoticeDTO.class);
                    callBack.onSuccess(dto);
                }
            }


            @Override
            public void onFail(ErrorDTO error) {

            }
        });
    }

    /**
     * Looks up the page config that saveActivityConfig stored under key; when nothing is stored,
     * the null default is returned and no callback is made.
     */
    public void jumpWhichView(String key, final CallBack<String> back) {
        String json = PrefsUtil.getString2(getContext(), "hrinsurance_activity", key, null);
        if (!StringUtil.isEmpty(json)) {
            jump(json, back);
        }

    }

    private void jump(String json, final CallBack<String> back) {
        try {
            JSONObject result = new JSONObject(json);
            String isH5=result.optString("jumpType");
            if ("1".equals(isH5)){

            }else if ("0".equals(isH5)){

            }else {

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached after the try block whether or not the text parsed, so back receives the stored
        // JSON text unchanged.
        back.onSuccess(json);


    }

    /**
     * 添加需要拼接的字段
     */
    public void setResultJson(WhichViewDTO dto) {
        // Rewrites the DTO's query-style string as JSON in place. For example, a=1&b=x y becomes
        // {"a":"1","b":"x+y"}, and then the type, dateString and platType keys are added.
        String json = dto.getResultJson();
        try {

            JSONObject result = new JSONObject();
            if (!StringUtil.isEmpty(json)) {
                String[] jsons = json.split("&");
                if (jsons != null) {
                    for (String str : jsons) {
                        // A pair without '=' gets an empty value, so flag becomes flag:"". split
                        // breaks at every '=', so k=a=b keeps only "a" as the value of k.
                        String[] strings = str.split("=");
                        if (strings.length < 2) {
                            result.put(strings[0], "");
                        } else {
                            // The single-argument URLEncoder.encode uses the platform default
                            // charset and turns spaces into '+'.
                            result.put(strings[0], URLEncoder.encode(strings[1]));
                        }
                    }
                    LogUtil2.logDebug(this, result.toString() + "-------------33");
                }
            }
            // These three keys are added even when the input is empty, and they replace any
            // same-named pairs parsed from the input.
            result.put("type", "app");
            // Current time in milliseconds since the epoch, as a decimal string.
            result.put("dateString", String.valueOf(new Date().getTime()));
            result.put("platType", "1");
            dto.setResultJson(result.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据key获取服务器上配置的值
     */
    public void getValueByKey(JSONObject json,final CallBack<String> callback){
        NetworkRequester networkRequester = new NetworkRequester(getContext());
        networkRequester.requestPost(HTTP_POST, GET_CONFIG_VALUE, json, getContext(), new CallBack<String>() {
            @Override
            public void onSuccess(String json) {
                if (!StringUtil.isEmpty(json)){
                    try {
                        JSONObject result= new JSONObject(json);
                        int resultCode=result.optInt("resultCode");
                        if (resultCode==0){
                            // Only code 0 reaches the caller, with responseObject passed as text;
                            // other codes give no callback.
                            callback.onSuccess(result.optString("responseObject"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(ErrorDTO error) {

            }
        });
    }
    /**
     * Uploads file, together with the json fields, to UPLOAD_IMG and reports the first image path
     * from the reply.
     */
    public void uploadFile(File file, JSONObject json, final CallBack<String> callBack){

        NetworkRequester networkRequester = new NetworkRequester(getContext());
        networkRequester.uploadFile(json,UPLOAD_IMG, file, getContext(), new CallBack<String>() {
            @Override
            public void onSuccess(String json) {
                if (!StringUtil.isEmpty(json)){
                    try {
                        JSONObject result = new JSONObject(json);
                        // optJSONObject gives null if "responseObject" is missing, and such a
                        // reply gives no callback.
                        JSONObject jsonObject=result.optJSONObject("responseObject");
                        if (null==jsonObject){
                            return;
                        }
                        // Here the result code sits inside responseObject, not at the top level as
                        // in the config calls.
                        int isSuccess=jsonObject.optInt("resultCode");
                        if (0==isSuccess){
                            JSONArray jsonArray=jsonObject.optJSONArray("imgList");
                            // Only the first imgList entry is returned, and any further entries
                            // are ignored; an empty or missing list gives no callback.
                            if (null!=jsonArray&&jsonArray.length()>0){
                                String imgPath=jsonArray.optString(0);
                                LogUtil2.logDebug(this,imgPath);
                                callBack.onSuccess(imgPath);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(ErrorDTO error) {
                // Upload transport failures are forwarded unchanged.
                callBack.onFail(error);
            }
        });

    }
}
