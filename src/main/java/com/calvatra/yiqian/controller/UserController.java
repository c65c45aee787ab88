/*
 * Wraps the user-account HTTP endpoints as asynchronous calls. Each call builds a JSON body, sends
 * it through NetworkRequester and turns the reply into the typed value or ErrorDTO that its
 * CallBack expects. init fills the static endpoint URLs from BASE_URL and string resources, and
 * every request method reads them, so init must have run first. Most methods attach the token
 * stored under "hrinsurance_user"/"user_token", which checkToken and getToken write. Many replies
 * are decoded from a numeric "result" field. Ten methods share the per-instance tokenFailedCount,
 * which lets a failure with code 40008 re-issue the same request while the counter allows.
 */
package com.calvatra.yiqian.controller;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.calvatra.yiqian.R;
import com.calvatra.yiqian.b.WebBridgeHelper;
import com.calvatra.yiqian.controller.callback.CallBack;
import com.calvatra.yiqian.dto.BankCardDTO;
import com.calvatra.yiqian.dto.ErrorDTO;
import com.calvatra.yiqian.dto.UserDTO;
import com.calvatra.yiqian.dto.UserPointsDTO;
import com.calvatra.yiqian.util.LogUtil2;
import com.calvatra.yiqian.util.NetworkRequester;
import com.calvatra.yiqian.util.PrefsUtil;
import com.calvatra.yiqian.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户相关接口
 */
public class UserController extends BaseController {

    /**
     * The endpoint fields are static, so every instance shares them, and each controller whose
     * init runs rewrites them with the same BASE_URL-prefixed values. They hold null until init
     * has run.
     */
    private static String MODIFY_PASSWORD;// 修改用户密码

    private static String RESET_PASSWORD;// 重置用户密码

    private static String QUERY_USER_INFO;// 查询用户信息

    private static String CARD_VERIFY;// 绑卡前验证卡信息

    private static String BIND_CARD;// 绑卡

    private static String BIND_XINGYE_CARD;// 绑卡（Xingye）

    /**
     * Read by pwdLoginVerify, which passes null in the token position of the request.
     */
    private static String PWD_LOGIN_VERIFY;

    private static String VALIDATE_PAY_INFO;// 校验支付密码

    private static String USER_BINK_LIST;// 查询用户绑定卡列表

    private static String BANK_DELTE;// 删除卡

    private static String POINTS_EXCHANGE;// 积分兑换

    private static String USER_POINTS_INFO;// 查询用户积分

    private static String POINTS_DETAIL;// 查询积分明细


    /**
     * Read by checkToken. A reply from this endpoint without a token makes checkToken fall back to
     * the refresh flow at GET_TOKEN_URL.
     */
    private static String CHECK_TOKEN;// token校验

    /**
     * Read by getToken alone; checkToken reaches it through getToken, and outside callers can call
     * getToken directly.
     */
    private static String GET_TOKEN_URL;// 获取token

    private static String USER_LOGOUT;// 用户注销登录

    private static String CUSTOMERTHIRDINFO;//查询用户绑定的第三方账号信息列表

    private static String UNBINDTHIRDINFO;//解除绑定第三方账号信息
    private static String USER_PASSWORD;//核对用户密码
    private static String BINDThIRDUSER;//绑定第三方账号

    /**
     * Starting and reset value of tokenFailedCount. The retry check runs after a decrement, so the
     * number of re-issues allowed is one less than this value: one when the value is 2.
     */
    private static final int GET_TOKEN_COUNT = 2;// 获取Token尝试的次数
    /**
     * Counts are not kept per request. For example, request A fails with 40008 (2 to 1) and starts
     * its retry; request B then fails with 40008 (1 to 0). B is reported without a retry and the
     * counter goes back to 2, which gives A's retry a fresh budget.
     */
    private int tokenFailedCount = GET_TOKEN_COUNT;

    public UserController(Context context) {
        super(context);
    }

    /**
     * Uses getResources(), so it depends on the context handed to BaseController by the
     * constructor.
     */
    @Override
    protected void init() {
        // Each URL is BASE_URL followed by a string resource, so an endpoint path is changed in
        // the resource, not in this class.
        QUERY_USER_INFO = BASE_URL
                + getResources().getString(R.string.url_query_user_info);
        CARD_VERIFY = BASE_URL + getResources().getString(R.string.url_card_verify);
        BIND_CARD = BASE_URL
                + getResources().getString(R.string.url_card_bind);
        PWD_LOGIN_VERIFY = BASE_URL
                + getResources().getString(R.string.url_pwd_login_verify);
        MODIFY_PASSWORD = BASE_URL
                + getResources().getString(R.string.url_pwd_modify);
        RESET_PASSWORD = BASE_URL
                + getResources().getString(R.string.url_pwd_login_reset);
        USER_POINTS_INFO = BASE_URL
                + getResources().getString(R.string.url_user_points_info);
        VALIDATE_PAY_INFO = BASE_URL
                + getResources().getString(R.string.url_pwd_pay_validate);
        BIND_XINGYE_CARD = BASE_URL
                + getResources().getString(R.string.url_card_xingye);
        USER_BINK_LIST = BASE_URL
                + getResources().getString(R.string.url_card_list);
        BANK_DELTE = BASE_URL
                + getResources().getString(R.string.url_card_delete);
        POINTS_EXCHANGE = BASE_URL
                + getResources().getString(R.string.url_points_exchange);
        POINTS_DETAIL = BASE_URL
                + getResources().getString(R.string.url_points_exchange_detail);
        CHECK_TOKEN = BASE_URL
                + getResources().getString(R.string.url_check_token);
        GET_TOKEN_URL = BASE_URL
                + getResources().getString(R.string.url_token);
        USER_LOGOUT = BASE_URL
                + getResources().getString(R.string.url_logout);
        CUSTOMERTHIRDINFO = BASE_URL
                + getResources().getString(R.string.url_third);
        UNBINDTHIRDINFO = BASE_URL + getResources().getString(R.string.url_unbindThirdInfo);
        USER_PASSWORD = BASE_URL + getResources().getString(R.string.url_password);
        BINDThIRDUSER = BASE_URL +  getResources().getString(R.string.url_bindThirdUser);
    }

    /**
     * 获取token
     *
     * @param refreshTokenObject
     * @param callBack
     */
    public void getToken(JSONObject refreshTokenObject, final CallBack<String> callBack){
        // The credential travels in the body (checkToken puts refreshToken, type and system
        // there), so null is passed in the token position.
        new NetworkRequester(getContext()).request("GET",refreshTokenObject,GET_TOKEN_URL,
                null,getContext(),new CallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil2.log("Log","GET_TOKEN_URL+++++++"+GET_TOKEN_URL);
                        // An empty reply calls neither onSuccess nor onFail, so the caller gets no
                        // answer. The same holds when the body is not valid JSON, because the
                        // JSONException below is only printed.
                        if (!StringUtil.isEmpty(result)){
                            try {
                                JSONObject object = new JSONObject(result);
                                // optString returns an empty string when "token" is absent, which
                                // the next check treats as a missing token.
                                String token=object.optString("token");
                                if (!StringUtil.isEmpty(token)){
                                    // Stores the new token where every prefs-reading method in
                                    // this class looks for it, so later requests pick it up
                                    // without it being passed to them.
                                    PrefsUtil.putString(getContext(), "hrinsurance_user",
                                            "user_token", token);
                                    callBack.onSuccess(token);
                                }else {
                                    // A reply without a token is reported as error code 40007;
                                    // getPointsInfo has a separate branch for that code.
                                    ErrorDTO errorDTO = new ErrorDTO();
                                    errorDTO.setErrorCode(40007);
                                    callBack.onFail(errorDTO);
                                }

                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFail(ErrorDTO errorDTO) {
                        // Transport failures pass through unchanged, with no retry and no change
                        // to tokenFailedCount.
                        callBack.onFail(errorDTO);
                    }
                });
    }

    /**
     * token校验接口
     *
     * @param checkTokenObject
     * @param fackCallBack
     */
    public void checkToken(JSONObject checkTokenObject, final CallBack<String> fackCallBack) {
        // Takes one or two round trips. The CHECK_TOKEN reply may carry a token directly; if it
        // does not, a saved refresh token is exchanged through getToken, which reports to the same
        // fackCallBack. No token is attached here, since the check data is in checkTokenObject.
        new NetworkRequester(getContext()).request("GET", checkTokenObject, CHECK_TOKEN, null, getContext(), new CallBack<String>() {
            @Override
            public void onSuccess(String result) {
                if (!StringUtil.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String token =jsonObject.optString("token");
                        // A non-empty token is saved to the same prefs entry that getToken uses,
                        // then handed to the caller.
                        if (!StringUtil.isEmpty(token)){
                            PrefsUtil.putString(getContext(), "hrinsurance_user",
                                    "user_token",token);
                            fackCallBack.onSuccess(token);
                        }else {
                            // Reads the refresh token from the same prefs file under
                            // "user_refresh_token", with null as the default when nothing is
                            // stored.
                            String refreshToken =PrefsUtil.getString2(getContext(), "hrinsurance_user", "user_refresh_token",null);
                            if (StringUtil.isEmpty(refreshToken)){
                                ErrorDTO errorDTO = new ErrorDTO();
                                // With no refresh token the session cannot be renewed here, which
                                // is reported as code 213, the same code other methods use for a
                                // result of 1.
                                errorDTO.setErrorCode(213);
                                fackCallBack.onFail(errorDTO);
                            }else {
                                // The refresh request carries refreshToken plus the fixed fields
                                // type "app" and system "yq". A JSONException from put lands in
                                // the catch below and ends the call with no callback.
                                JSONObject refreshTokenObject = new JSONObject();
                                refreshTokenObject.put("refreshToken",refreshToken);
                                refreshTokenObject.put("type","app");
                                refreshTokenObject.put("system","yq");
                                // Chains into getToken, so the caller sees getToken's outcome: the
                                // new token, 40007 when the reply lacks one, or the transport
                                // error.
                                getToken(refreshTokenObject,fackCallBack);
                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(ErrorDTO errorDTO) {
                fackCallBack.onFail(errorDTO);
            }
        });
    }

    /**
     * 查询用户绑定的第三方账号信息列表
     *
     * @param callBack
     */
    public void customerThirdInfo(final CallBack<String> callBack) {
        // The token may be null when nothing is stored; it is passed to NetworkRequester as it is.
        String token =
                PrefsUtil.getString2(getContext(), "hrinsurance_user",
                        "user_token", null);
        // GET with a null body. The reply string is returned unparsed, and an empty reply produces
        // no callback.
        new NetworkRequester(getContext()).request("GET", null, CUSTOMERTHIRDINFO, token, getContext(), new CallBack<String>() {
            @Override
            public void onSuccess(String result) {
                if (!StringUtil.isEmpty(result)) {
                    callBack.onSuccess(result);
                }
            }

            @Override
            public void onFail(ErrorDTO errorDTO) {
                callBack.onFail(errorDTO);
            }
        });
    }

    /**
     * 解除绑定第三方账号信息
     *
     * @param thirdUserId 第三方UserId
     * @param thirdUserType 第三方类型
     */
    public void delectThirdInfo(String thirdUserId, String thirdUserType, final CallBack<String> callBack) {
        String token =
                PrefsUtil.getString2(getContext(), "hrinsurance_user",
                        "user_token", null);
        // thirdUserType must be non-null, because equals is called on it. The value "WX" is
        // rewritten to "YQWX2" before sending, and every other type is sent unchanged.
        if (thirdUserType.equals("WX")){
            thirdUserType = "YQWX2";
        }
        // A JSONException from put is only printed, and the request still goes out with whatever
        // fields were added before it.
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("thirdUserId",thirdUserId);
            jsonObject.put("thirdUserType",thirdUserType);
        }catch (JSONException e){
            e.printStackTrace();
        }
        // POST to UNBINDTHIRDINFO with the stored token. The raw reply goes to the caller on
        // success, and the retry counter is not involved.
        new NetworkRequester(getContext()).request("POST", jsonObject, UNBINDTHIRDINFO, token, getContext(), new CallBack<String>() {
            @Override
            public void onSuccess(String result) {
                if (!StringUtil.isEmpty(result)) {
                    callBack.onSuccess(result);
                }
            }

            @Override
            public void onFail(ErrorDTO errorDTO) {
                LogUtil2.log(getContext(),"errorDTO"+errorDTO.getErrorMessage());
                callBack.onFail(errorDTO);
            }
        });
    }

    /**
     * 绑定第三方账号
     *
     * @param jsonObject  第三方账号信息
     */
    public void binDingThirdInfo(JSONObject jsonObject, final CallBack<String> callBack) {
        String token =
                PrefsUtil.getString2(getContext(), "hrinsurance_user",
                        "user_token", null);
        LogUtil2.log(getContext(),"jsonObject+"+jsonObject);
        // Sends the caller's object as it is. Unlike delectThirdInfo, no type mapping is applied,
        // so the caller supplies the final field values.
        new NetworkRequester(getContext()).request("POST", jsonObject, BINDThIRDUSER, token, getContext(), new CallBack<String>() {
            @Override
            public void onSuccess(String result) {
                if (!StringUtil.isEmpty(result)) {
                    LogUtil2.log(getContext(),"onSuccess++++"+result);
                    callBack.onSuccess(result);
                }
            }

            @Override
            public void onFail(ErrorDTO errorDTO) {
                LogUtil2.log(getContext(),"errorDTO+"+errorDTO.getErrorMessage());
                callBack.onFail(errorDTO);
            }
        });
    }


    /**
     * 核对用户密码
     *
     * @param password
     */
    public void userCheckPassword(String password, final CallBack<String> callBack) {
        String token =
                PrefsUtil.getString2(getContext(), "hrinsurance_user",
                        "user_token", null);
        // The only body field is "password". The reply string goes back unparsed, so the caller
        // decides from its content whether the password matched.
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("password",password);
        }catch (JSONException e){
            e.printStackTrace();
        }
        new NetworkRequester(getContext()).request("POST", jsonObject, USER_PASSWORD, token, getContext(), new CallBack<String>() {
            @Override
            public void onSuccess(String result) {
                if (!StringUtil.isEmpty(result)) {
                    callBack.onSuccess(result);
                }
            }

            @Override
            public void onFail(ErrorDTO errorDTO) {
                LogUtil2.log(getContext(),"errorDTO"+errorDTO.getErrorMessage());
                callBack.onFail(errorDTO);
            }
        });
    }


    /**
     * 查询用户信息
     *
     * @param callBack
     */
    public void queryUserInfo(final CallBack<UserDTO> callBack) {
        // The body always holds isUserId "1"; no caller input reaches this request.
        JSONObject requestInfo = new JSONObject();
        try {
            requestInfo.put("isUserId", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String token =
                PrefsUtil.getString2(getContext(), "hrinsurance_user",
                        "user_token", null);
        // POST with the stored token. Failures pass straight to the caller without the retry
        // counter.
        new NetworkRequester(getContext()).request("POST", requestInfo, QUERY_USER_INFO, token, getContext(), new CallBack<String>() {
            @Override
            public void onSuccess(String result) {
                if (!StringUtil.isEmpty(result)) {
                    // fastjson maps the reply's fields onto UserDTO by name; the mapped object is
                    // logged, then handed over.
                    UserDTO userDTO = JSON.parseObject(result, UserDTO.class);
                    LogUtil2.log(getContext(), "userDTO+++" + userDTO);
                    callBack.onSuccess(userDTO);
                }
            }

            @Override
            public void onFail(ErrorDTO errorDTO) {
                callBack.onFail(errorDTO);
            }
        });

    }

    /**
     * 查询用户绑定卡列表
     */
    public void getUserBindList(final CallBack<List<BankCardDTO>> callBack) {
        String token =
                PrefsUtil.getString2(getContext(), "hrinsurance_user",
                        "user_token", null);
        // POST with no body; the stored token is the only thing that identifies whose cards are
        // listed.
        new NetworkRequester(getContext()).request("POST", null, USER_BINK_LIST, token, getContext(), new CallBack<String>() {
            @Override
            public void onSuccess(String result) {
                // Resetting before the body is checked means any transport success restores the
                // retry budget, even when the reply is empty or lists no cards.
                tokenFailedCount = GET_TOKEN_COUNT;// 成功后清除尝试次数
                if (!StringUtil.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject != null) { // {"customerBindcardList":[]}
                            // optJSONArray returns null when customerBindcardList is missing or is
                            // not an array; both cases reach the no-card branch.
                            JSONArray jsonArray = jsonObject.optJSONArray("customerBindcardList");
                            // A missing list and an empty list are both reported through onFail
                            // with code 213, so callers see "no cards" as a failure.
                            // getPointsDetail instead returns null through onSuccess for an empty
                            // result.
                            if (jsonArray != null && jsonArray.length() > 0) { // 有绑定卡
                                List<BankCardDTO> bankCardDTOs = new ArrayList<BankCardDTO>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each array element is turned back into a string and mapped
                                    // by fastjson onto BankCardDTO, keeping the server's order.
                                    bankCardDTOs.add(JSON.parseObject(jsonArray.optJSONObject(i).toString(),
                                            BankCardDTO.class));
                                }
                                callBack.onSuccess(bankCardDTOs);
                            } else { // 无绑定卡
                                ErrorDTO errorDTO = new ErrorDTO();
                                errorDTO.setErrorCode(213);
                                callBack.onFail(errorDTO);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(ErrorDTO errorDTO) {
                // The counter is shared by every request on this controller instance and is reset
                // to GET_TOKEN_COUNT by any success or reported failure. With the value 2, the first failure leaves 1,
                // so one retry is allowed, and the second failure leaves 0.
                tokenFailedCount--;
                // A 40008 failure is retried while the counter is still above zero. Other failures,
                // and a 40008 once the counter reaches zero, reset the counter and pass through. A
                // null errorDTO gives the caller neither onSuccess nor onFail.
                if (tokenFailedCount > 0 && errorDTO != null) {
                    if (errorDTO.getErrorCode() == 40008) {// 40008
                        getUserBindList(callBack);// 重试
                    } else {
                        tokenFailedCount = GET_TOKEN_COUNT;
                        callBack.onFail(errorDTO);
                    }
                } else {
                    tokenFailedCount = GET_TOKEN_COUNT;
                    if (errorDTO != null) {
                        callBack.onFail(errorDTO);
                    }
                }

            }
        });
    }

    /**
     * 删除银行卡
     *
     * @param params
     * @param callBack
     */
    public void deleteCard(final JSONObject params, final CallBack<Boolean> callBack) {
        String token =
                PrefsUtil.getString2(getContext(), "hrinsurance_user",
                        "user_token", null);
        // params is final so that the retry in onFail can send the identical object again.
        new NetworkRequester(getContext()).request("POST", params, BANK_DELTE, token, getContext(), new CallBack<String>() {
            @Override
            public void onSuccess(String result) {
                tokenFailedCount = GET_TOKEN_COUNT;// 成功后清除尝试次数
                if (!StringUtil.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // optInt gives 0 when "result" is missing or not a number, so a reply
                        // object without that field is taken as a successful delete.
                        int resultCode = jsonObject.optInt("result");
                        if (resultCode == 0) {
                            callBack.onSuccess(true);
                        } else if (resultCode == 1) { // 银行卡删除失败
                            ErrorDTO errorDTO = new ErrorDTO();
                            errorDTO.setErrorCode(213);
                            errorDTO.setErrorMessage(jsonObject.optString("resultMessage"));
                            callBack.onFail(errorDTO);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(ErrorDTO errorDTO) {
                // Same retry rule as getUserBindList: decrement, re-issue on 40008 while the
                // counter is above zero, otherwise reset and report.
                tokenFailedCount--;
                if (tokenFailedCount > 0 && errorDTO != null) {
                    if (errorDTO.getErrorCode() == 40008) {// 40008
                        // The retry re-enters deleteCard, so the token is read from prefs again
                        // and a new NetworkRequester is made. The original callBack receives only
                        // the final outcome.
                        deleteCard(params, callBack);// 重试
                    } else {
                        tokenFailedCount = GET_TOKEN_COUNT;
                        callBack.onFail(errorDTO);
                    }
                } else {
                    tokenFailedCount = GET_TOKEN_COUNT;
                    if (errorDTO != null) {
                        callBack.onFail(errorDTO);
                    }
                }

            }
        });
    }

    /**
     * 绑卡前验证卡信息
     *
     * @param params
     * @param callBack
     */
    public void cardVerify(final JSONObject params, final CallBack<JSONObject> callBack) {
        String token =
                PrefsUtil.getString2(getContext(), "hrinsurance_user",
                        "user_token", null);
        new NetworkRequester(getContext()).request("POST", params, CARD_VERIFY, token, getContext(), new CallBack<String>() {
            @Override
            public void onSuccess(String result) {
                tokenFailedCount = GET_TOKEN_COUNT;// 成功后清除尝试次数
                if (!StringUtil.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // As in deleteCard, a missing "result" reads as 0 and is treated as a
                        // pass.
                        int resultCode = jsonObject.optInt("result");
                        if (resultCode == 0) { // 校验通过
                            // A passing check gives the caller the whole parsed reply instead of a
                            // boolean, so any extra fields the server returns reach the caller.
                            callBack.onSuccess(jsonObject);
                        } else if (resultCode == 1) { // 校验失败
                            ErrorDTO errorDTO = new ErrorDTO();
                            errorDTO.setErrorCode(213);
                            errorDTO.setErrorMessage(jsonObject.optString("resultMessage"));
                            callBack.onFail(errorDTO);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(ErrorDTO errorDTO) {
                tokenFailedCount--;
                if (tokenFailedCount > 0 && errorDTO != null) {
                    if (errorDTO.getErrorCode() == 40008) {// 40008
                        // Retries with the same params reference, so any change the caller makes
                        // to that object before the retry runs goes into the second request.
                        cardVerify(params, callBack);// 重试
                    } else {
                        tokenFailedCount = GET_TOKEN_COUNT;
                        callBack.onFail(errorDTO);
                    }
                } else {
                    tokenFailedCount = GET_TOKEN_COUNT;
                    if (errorDTO != null) {
                        callBack.onFail(errorDTO);
                    }
                }

            }
        });
    }

    /**
     * 绑卡
     *
     * @param params
     * @param callBack
     */
    public void bindCard(final JSONObject params, final CallBack<Boolean> callBack) {
        String token =
                PrefsUtil.getString2(getContext(), "hrinsurance_user",
                        "user_token", null);
        // POST to BIND_CARD. The outcome is reduced to true on result 0, or to error 213 with the
        // server's message on result 1.
        new NetworkRequester(getContext()).request("POST", params, BIND_CARD, token, getContext(), new CallBack<String>() {
            @Override
            public void onSuccess(String result) {
                tokenFailedCount = GET_TOKEN_COUNT;// 成功后清除尝试次数
                if (!StringUtil.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int resultCode = jsonObject.optInt("result");
                        if (resultCode == 0) { // 绑卡成功
                            callBack.onSuccess(true);
                        } else if (resultCode == 1) { // 银行卡绑定失败
                            ErrorDTO errorDTO = new ErrorDTO();
                            errorDTO.setErrorCode(213);
                            errorDTO.setErrorMessage(jsonObject.optString("resultMessage"));
                            callBack.onFail(errorDTO);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(ErrorDTO errorDTO) {
                tokenFailedCount--;
                if (tokenFailedCount > 0 && errorDTO != null) {
                    if (errorDTO.getErrorCode() == 40008) {// 40008
                        // A 40008 failure sends the bind request again with the same params; from
                        // the starting counter value this happens at most once.
                        bindCard(params, callBack);// 重试
                    } else {
                        tokenFailedCount = GET_TOKEN_COUNT;
                        callBack.onFail(errorDTO);
                    }
                } else {
                    tokenFailedCount = GET_TOKEN_COUNT;
                    if (errorDTO != null) {
                        callBack.onFail(errorDTO);
                    }
                }

            }
        });
    }

    /**
     * 绑卡（Xingye），结果原样返回
     *
     * @param params
     * @param callBack
     */
    public void bindXingyeCard(JSONObject params, final CallBack<String> callBack) {
        String token =
                PrefsUtil.getString2(getContext(), "hrinsurance_user",
                        "user_token", null);
        // The request goes to BIND_XINGYE_CARD with the caller's params. The raw body is returned without
        // checking "result", and this method never touches the retry counter.
        new NetworkRequester(getContext()).request("POST", params, BIND_XINGYE_CARD, token, getContext(), new CallBack<String>() {
            @Override
            public void onSuccess(String result) {
                if (!StringUtil.isEmpty(result)) {
                    callBack.onSuccess(result);
                }
            }

            @Override
            public void onFail(ErrorDTO errorDTO) {
                // A null errorDTO is dropped, so the caller gets no callback in that case.
                if (errorDTO != null) {
                    callBack.onFail(errorDTO);
                }
            }
        });
    }

    /**
     * 密码登录校验
     *
     * @param params
     * @param callBack
     */
    public void pwdLoginVerify(JSONObject params, final CallBack<String> callBack) {
        // Sends the login data in params with a null token, and leaves tokenFailedCount untouched.
        new NetworkRequester(getContext()).request("POST", params, PWD_LOGIN_VERIFY,
                null, getContext(), new CallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (!StringUtil.isEmpty(result)) {

                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // Result 0 yields loginToken, 1 yields error 213 with
                                // resultMessage, and 2 yields error 217 with no message. Any other
                                // value calls neither callback.
                                int resultCode = jsonObject.optInt("result");
                                if (resultCode == 0) { // 登录成功
                                    // optString returns an empty string if loginToken is absent,
                                    // so the caller can receive "" as the token of a successful
                                    // login.
                                    callBack.onSuccess(jsonObject.optString("loginToken"));
                                } else if (resultCode == 1) { // 登录失败
                                    ErrorDTO errorDTO = new ErrorDTO();
                                    errorDTO.setErrorCode(213);
                                    errorDTO.setErrorMessage(jsonObject.optString("resultMessage"));
                                    callBack.onFail(errorDTO);
                                } else if (resultCode == 2) {
                                    ErrorDTO errorDTO = new ErrorDTO();
                                    errorDTO.setErrorCode(217);
                                    callBack.onFail(errorDTO);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFail(ErrorDTO errorDTO) {
                        callBack.onFail(errorDTO);
                    }
                });
    }

    /**
     * 重置密码
     *
     * @param params
     * @param callBack
     */
    public void resetPassword(JSONObject params, final CallBack<Boolean> callBack) {
        // Like pwdLoginVerify, attaches no token and passes failures through without retries.
        new NetworkRequester(getContext()).request("POST", params, RESET_PASSWORD,
                null, getContext(), new CallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (!StringUtil.isEmpty(result)) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                int resultCode = jsonObject.optInt("result");
                                if (resultCode == 0) { // 操作成功
                                    callBack.onSuccess(true);
                                } else if (resultCode == 1) { // 修改失败
                                    ErrorDTO errorDTO = new ErrorDTO();
                                    errorDTO.setErrorCode(213);
                                    errorDTO.setErrorMessage(jsonObject.optString("resultMessage"));
                                    callBack.onFail(errorDTO);
                                } else if (resultCode == 2) {
                                    ErrorDTO errorDTO = new ErrorDTO();
                                    errorDTO.setErrorCode(216);
                                    errorDTO.setErrorMessage(jsonObject.optString("resultMessage"));
                                    callBack.onFail(errorDTO);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFail(ErrorDTO errorDTO) {
                        callBack.onFail(errorDTO);
                    }
                });
    }

    /**
     * 修改密码
     *
     * @param params
     * @param callBack
     */
    public void modifyPassword(final JSONObject params, final CallBack<Boolean> callBack) {
        String token =
                PrefsUtil.getString2(getContext(), "hrinsurance_user",
                        "user_token", null);
        // Needs the stored token and retries on 40008 like the card methods. Result 0 maps to true
        // and result 1 to error 213 with the server's message.
        new NetworkRequester(getContext()).request("POST", params, MODIFY_PASSWORD,
                token, getContext(), new CallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        tokenFailedCount = GET_TOKEN_COUNT;// 成功后清除尝试次数
                        if (!StringUtil.isEmpty(result)) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                int resultCode = jsonObject.optInt("result");
                                if (resultCode == 0) { // 修改成功
                                    callBack.onSuccess(true);
                                } else if (resultCode == 1) { // 修改失败
                                    ErrorDTO errorDTO = new ErrorDTO();
                                    errorDTO.setErrorCode(213);
                                    errorDTO.setErrorMessage(
                                            jsonObject.optString("resultMessage"));
                                    callBack.onFail(errorDTO);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFail(ErrorDTO errorDTO) {
                        tokenFailedCount--;
                        if (tokenFailedCount > 0 && errorDTO != null) {
                            if (errorDTO.getErrorCode() == 40008) {// 40008
                                // The retry resends the same params object, so the request body is
                                // identical to the first attempt.
                                modifyPassword(params, callBack);// 重试
                            } else {
                                tokenFailedCount = GET_TOKEN_COUNT;
                                callBack.onFail(errorDTO);
                            }
                        } else {
                            tokenFailedCount = GET_TOKEN_COUNT;
                            if (errorDTO != null) {
                                callBack.onFail(errorDTO);
                            }
                        }

                    }
                });
    }

    /**
     * 校验支付密码
     *
     * @param params
     * @param callBack
     */

    public void validatePaywordInfo(final JSONObject params,
                                    final CallBack<Boolean> callBack) {
        String token =
                PrefsUtil.getString2(getContext(), "hrinsurance_user",
                        "user_token", null);
        new NetworkRequester(getContext()).request("POST", params, VALIDATE_PAY_INFO,
                token, getContext(), new CallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        tokenFailedCount = GET_TOKEN_COUNT;// 成功后清除尝试次数
                        if (!StringUtil.isEmpty(result)) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // Result 0 reports a match. Result 1 gives error 213 with
                                // resultMessage, and result 2 gives error 217 without one, so a
                                // 217 carries no server message.
                                int resultCode = jsonObject.optInt("result");
                                if (resultCode == 0) { // 核对成功
                                    callBack.onSuccess(true);
                                } else if (resultCode == 1) { // 核对失败
                                    ErrorDTO errorDTO = new ErrorDTO();
                                    errorDTO.setErrorCode(213);
                                    errorDTO.setErrorMessage(
                                            jsonObject.optString("resultMessage"));
                                    callBack.onFail(errorDTO);
                                } else if (resultCode == 2) {
                                    ErrorDTO errorDTO = new ErrorDTO();
                                    errorDTO.setErrorCode(217);
                                    callBack.onFail(errorDTO);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFail(ErrorDTO errorDTO) {
                        tokenFailedCount--;
                        if (tokenFailedCount > 0 && errorDTO != null) {
                            if (errorDTO.getErrorCode() == 40008) {// 40008
                                // On a 40008 failure this resends with the same params, including
                                // whatever password data they hold.
                                validatePaywordInfo(params, callBack);// 重试
                            } else {
                                tokenFailedCount = GET_TOKEN_COUNT;
                                callBack.onFail(errorDTO);
                            }
                        } else {
                            tokenFailedCount = GET_TOKEN_COUNT;
                            if (errorDTO != null) {
                                callBack.onFail(errorDTO);
                            }
                        }

                    }
                });
    }

    /**
     * 查询用户积分
     *
     * @param callBack
     */
    public void getPointsInfo(final CallBack<JSONObject> callBack) {
        String token =
                PrefsUtil.getString2(getContext(), "hrinsurance_user",
                        "user_token", null);
        // GET with no body. On result 0 the whole reply object goes to the caller, which reads the
        // point fields itself.
        new NetworkRequester(getContext()).request("GET", null, USER_POINTS_INFO,
                token, getContext(), new CallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // Reset on any transport success, even when the body is empty or its
                        // result is not 0.
                        tokenFailedCount = GET_TOKEN_COUNT;// 成功后清除尝试次数
                        if (!StringUtil.isEmpty(result)) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                int resultCode = jsonObject.optInt("result");
                                if (resultCode == 0) { // 请求成功
                                    callBack.onSuccess(jsonObject);
                                } else if (resultCode == 1) { // 请求失败
                                    ErrorDTO errorDTO = new ErrorDTO();
                                    errorDTO.setErrorCode(213);
                                    errorDTO.setErrorMessage(
                                            jsonObject.optString("resultMessage"));
                                    callBack.onFail(errorDTO);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFail(ErrorDTO errorDTO) {
                        tokenFailedCount--;
                        if (tokenFailedCount > 0 && errorDTO != null) {
                            if (errorDTO.getErrorCode() == 40008) {// 40008
                                // A retry starts a fresh GET. The counter has already been
                                // decremented, so a second 40008 in a row is reported instead of
                                // retried.
                                getPointsInfo(callBack);// 重试
                            } else if (errorDTO.getErrorCode() == 40007) {
                                tokenFailedCount = GET_TOKEN_COUNT;
                                callBack.onFail(errorDTO);

                            } else {
                                tokenFailedCount = GET_TOKEN_COUNT;
                                callBack.onFail(errorDTO);
                            }
                        } else {
                            tokenFailedCount = GET_TOKEN_COUNT;
                            if (errorDTO != null) {
                                callBack.onFail(errorDTO);
                            }
                        }

                    }
                });
    }

    /**
     * 用户积分兑换
     *
     * @param params
     * @param callBack
     */
    public void pointsExchange(final JSONObject params, final CallBack<String> callBack) {
        String token =
                PrefsUtil.getString2(getContext(), "hrinsurance_user",
                        "user_token", null);
        new NetworkRequester(getContext()).request("POST", params, POINTS_EXCHANGE,
                token, getContext(), new CallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        tokenFailedCount = GET_TOKEN_COUNT;// 成功后清除尝试次数
                        if (!StringUtil.isEmpty(result)) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                int resultCode = jsonObject.optInt("result");
                                if (resultCode == 0) { // 兑换成功
                                    // The exchange number comes from exchangeNo, or is an empty
                                    // string if that field is absent.
                                    callBack.onSuccess(jsonObject.optString("exchangeNo"));
                                } else if (resultCode == 1) { // 兑换失败
                                    ErrorDTO errorDTO = new ErrorDTO();
                                    errorDTO.setErrorCode(213);
                                    errorDTO.setErrorMessage(
                                            jsonObject.optString("resultMessage"));
                                    callBack.onFail(errorDTO);
                                } else if (resultCode == 2) {
                                    ErrorDTO errorDTO = new ErrorDTO();
                                    errorDTO.setErrorCode(216);
                                    errorDTO.setErrorMessage(
                                            jsonObject.optString("resultMessage"));
                                    callBack.onFail(errorDTO);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFail(ErrorDTO errorDTO) {
                        tokenFailedCount--;
                        if (tokenFailedCount > 0 && errorDTO != null) {
                            if (errorDTO.getErrorCode() == 40008) {// 40008
                                pointsExchange(params, callBack);// 重试
                            } else {
                                tokenFailedCount = GET_TOKEN_COUNT;
                                callBack.onFail(errorDTO);
                            }
                        } else {
                            tokenFailedCount = GET_TOKEN_COUNT;
                            if (errorDTO != null) {
                                callBack.onFail(errorDTO);
                            }
                        }

                    }
                });

    }

    /**
     * 查询积分明细
     *
     * @param params
     * @param callBack
     */
    public void getPointsDetail(final JSONObject params,
                                final CallBack<List<UserPointsDTO>> callBack) {
        String token =
                PrefsUtil.getString2(getContext(), "hrinsurance_user",
                        "user_token", null);
        // GET that carries params as its body; the reply's data array becomes a list of
        // UserPointsDTO.
        new NetworkRequester(getContext()).request("GET", params, POINTS_DETAIL,
                token, getContext(), new CallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        tokenFailedCount = GET_TOKEN_COUNT;// 成功后清除尝试次数
                        if (!StringUtil.isEmpty(result)) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                int resultCode = jsonObject.optInt("result");
                                if (resultCode == 0) { // 查询成功
                                    JSONArray objects = jsonObject.optJSONArray("data");
                                    // Stays null unless data has at least one element, so a
                                    // successful query with no records calls onSuccess(null)
                                    // rather than passing an empty list, and callers must check
                                    // for null.
                                    List<UserPointsDTO> pointsDTOs = null;
                                    if (objects != null && objects.length() > 0) {
                                        pointsDTOs = new ArrayList<>();
                                        for (int i = 0; i < objects.length(); i++) {
                                            // getJSONObject throws JSONException for an element
                                            // that is not an object; the catch below prints it and
                                            // no callback follows.
                                            pointsDTOs.add(JSON.parseObject(objects.getJSONObject(i).toString(),
                                                    UserPointsDTO.class));
                                        }
                                    }
                                    callBack.onSuccess(pointsDTOs);
                                } else if (resultCode == 1) { // 查询失败
                                    ErrorDTO errorDTO = new ErrorDTO();
                                    errorDTO.setErrorCode(213);
                                    errorDTO.setErrorMessage(
                                            jsonObject.optString("resultMessage"));
                                    callBack.onFail(errorDTO);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFail(ErrorDTO errorDTO) {
                        tokenFailedCount--;
                        if (tokenFailedCount > 0 && errorDTO != null) {
                            if (errorDTO.getErrorCode() == 40008) {// 40008
                                // On 40008 the same query is re-issued with unchanged params.
                                getPointsDetail(params, callBack);// 重试
                            } else {
                                tokenFailedCount = GET_TOKEN_COUNT;
                                callBack.onFail(errorDTO);
                            }
                        } else {
                            tokenFailedCount = GET_TOKEN_COUNT;
                            if (errorDTO != null) {
                                callBack.onFail(errorDTO);
                            }
                        }

                    }
                });
    }

    /**
     * 用户注销登录
     *
     * @param jsonObject
     * @param fackCallBack
     */
    public void logOut(final JSONObject jsonObject, final CallBack<String> fackCallBack) {
        // The token comes from WebBridgeHelper.getUserToken here, not from the direct prefs read
        // the other methods use.
        String token = WebBridgeHelper.getUserToken(getContext());
        new NetworkRequester(getContext()).request("GET", jsonObject, USER_LOGOUT, token, getContext(), new CallBack<String>() {
            @Override
            public void onSuccess(String result) {
                // Reset before the body is read, so the retry budget is restored even when the
                // logout result is not 0.
                tokenFailedCount = GET_TOKEN_COUNT;// 成功后清除尝试次数
                if (!StringUtil.isEmpty(result)) {
                    try {
                        // This local jsonObject hides the parameter of the same name, but only
                        // inside onSuccess; the retry in onFail still sends the original
                        // parameter.
                        JSONObject jsonObject = new JSONObject(result);
                        // 注销结果0：注销成功
                        int resultCode = jsonObject.optInt("result");
                        // Only result 0 is acted on, and it calls onSuccess(null). Any other
                        // result gives the caller no callback, and so does a body that is not
                        // valid JSON.
                        if (resultCode == 0) {
                            fackCallBack.onSuccess(null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(ErrorDTO errorDTO) {
                tokenFailedCount--;
                if (tokenFailedCount > 0 && errorDTO != null) {
                    if (errorDTO.getErrorCode() == 40008) {// 40008
                        // The retry calls logOut with the original request object and callback, so
                        // the token is fetched from WebBridgeHelper again.
                        logOut(jsonObject, fackCallBack);// 重试
                    } else {
                        tokenFailedCount = GET_TOKEN_COUNT;
                        fackCallBack.onFail(errorDTO);
                    }
                } else {
                    tokenFailedCount = GET_TOKEN_COUNT;
                    if (errorDTO != null) {
                        fackCallBack.onFail(errorDTO);
                    }
                }


            }
        });

    }

}
