/*
 * Turns a page code into an Activity and opens it, in two steps that share state through fields.
 * The four-argument startActivity reads the page's stored JSON config, builds a signed URL into
 * intentValue and picks className and, for the main screen, mainIndex. The one-argument
 * startActivity or startActivityForJPush then loads that class by reflection and opens it through
 * ActivityNavigator, choosing the navigator call by class name, and clears className and
 * intentValue afterwards. toNextActivity and toNextActivityForJPush run the two steps in order, so
 * calls on one instance must not interleave. The push variant passes true as the final navigator
 * flag where the normal one passes false.
 */
package com.calvatra.yiqian.controller;

import android.content.Context;

import com.calvatra.yiqian.b.WebBridgeHelper;
import com.calvatra.yiqian.constants.PageCodeEnum;
import com.calvatra.yiqian.util.ActivityNavigator;
import com.calvatra.yiqian.util.AndroidUtil;
import com.calvatra.yiqian.util.AppConfig;
import com.calvatra.yiqian.util.LogUtil2;
import com.calvatra.yiqian.util.PrefsUtil;
import com.calvatra.yiqian.util.StringUtil;

import java.util.Date;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面跳转
 */
public class StartActivityController extends BaseController {

    /**
     * Holds the class most recently loaded by the launch step; it is not reset after a launch.
     */
    private Class<?> cls = null;
    /**
     * Set by the resolving step and read by the launch step; when it is empty or null the launch
     * step opens nothing.
     */
    private String className = null;
    /**
     * The signed page URL from splitUrl, passed to the opened Activity as its intent value.
     */
    private String intentValue = null;
    private static final String PAKEAGE_NAME = "com.calvatra.yiqian.activity";
    /**
     * Read only when className is MainActivity: home gives 0, item list 1, YQ_LOAN 2 and my
     * account 4.
     */
    private int mainIndex;
    /**
     * Extra parameters passed as a JSON string to startActivityWithValues; this is the caller's
     * intentObject, which toNextActivity empties after the launch.
     */
    JSONObject intentParam;

    public StartActivityController(Context context) {
        super(context);
    }

    @Override
    protected void init() {

    }

    /*
       * 获取跳转页面路径信息
       * @param pageCode : 跳转的位置
       */
    private void startActivity(String pageCode, JSONObject object, String param, JSONObject intentParam) {
        // Stored before any early return, so the clean-up in toNextActivity also runs when this
        // method opens nothing.
        this.intentParam = intentParam;

        // Page configs are kept in the "hrinsurance_activity" preferences keyed by page code; a
        // missing entry gives null, so no className is chosen.
        String pageStr = PrefsUtil.getString2(getContext(), "hrinsurance_activity", pageCode, null);
        LogUtil2.d(this, "pageCode+++" + pageCode + "     pageString+++" + pageStr);
        String url = "";

        // pageCode must be non-null, because equals is called on it here, before the emptiness
        // check below.
        if (pageCode.equals(PageCodeEnum.CUSTOMER_LOGIN.getName())) {
            // With the global flag at 1 a login request stops here, before a className is chosen,
            // so the launch step finds nothing to open.
            if (AppConfig.getInstance().flag == 1) {
                return;
            }
        }

        if (!StringUtil.isEmpty(pageCode) && !StringUtil.isEmpty(pageStr)) {

            String jumpType = null;
            try {
                // If the config is not valid JSON the exception is logged, jumpType stays null,
                // intentValue keeps its previous value, and the page-code branches below still
                // run.
                JSONObject paseObject = new JSONObject(pageStr);
                jumpType = paseObject.optString("jumpType");
                // A null object is replaced by a fresh one so that common parameters and the
                // timestamp have somewhere to go; a non-null caller object is modified in place.
                if (object == null) {
                    object = new JSONObject();
                }
                WebBridgeHelper.putCommonParams(object, getContext(), AndroidUtil.getVersionCode(getContext()));
                // A non-empty param overrides the stored url; for example, a param of "" falls
                // back to the config's "url" field.
                url = StringUtil.isEmpty(param) ? paseObject.optString("url") : param;
                intentValue = splitUrl(object, url);

            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtil2.i(this, "pageCode=" + pageCode);
            LogUtil2.i(this, "intentValue=" + intentValue);
            LogUtil2.d(this, "jumpValue=" + param);
            //首页
            if (PageCodeEnum.HOME_PAGE.getName().equals(pageCode)){
                // The home page resolves only when jumpType is "1"; any other value leaves
                // className as it was, which is null after a previous launch or failed load, so
                // nothing opens.
                if ("1".equals(jumpType))
                {
                    className = PAKEAGE_NAME + ".nat.common.MainActivity";
                    mainIndex = 0;
                }

            }

            //产品页
            else if (PageCodeEnum.ITEM_LIST_PAGE.getName().equals(pageCode)) {
                className = PAKEAGE_NAME + ".nat.common.MainActivity";
                mainIndex = 1;
            }

            //壹钱抓周
            else if (PageCodeEnum.YQ_LOAN.getName().equals(pageCode)){
                className = PAKEAGE_NAME + ".nat.common.MainActivity";
                mainIndex = 2;
            }

            //个人中心
            else if (PageCodeEnum.MY_ACCOUNT_PAGE.getName().equals(pageCode)) {
                className = PAKEAGE_NAME + ".nat.common.MainActivity";
                mainIndex = 4;
            }

            //续期缴费
            else if (PageCodeEnum.RENEWAL_FEE.getName().equals(pageCode)) {
                // Most codes from here on open the shared web Activity, which receives the signed
                // URL through startActivityWithValues together with intentParam.
                className = PAKEAGE_NAME + ".h5.common.PrimaryWebActivity";
            }

            //完善信息
            else if(PageCodeEnum.PERFECT_INFO.getName().equals(pageCode)){
                className = PAKEAGE_NAME + ".h5.common.PrimaryWebActivity";
            }

            //保单回执
            else if(PageCodeEnum.POLICY_RECEIPT.getName().equals(pageCode)){
                className = PAKEAGE_NAME + ".h5.common.PrimaryWebActivity";
            }

            //查询合作银行
            else if(PageCodeEnum.STATIC_BANK_RANGE.getName().equals(pageCode)){
                className = PAKEAGE_NAME + ".h5.common.PrimaryWebActivity";
            }

            //风险评测
            else if(PageCodeEnum.RISK_REVIEW.getName().equals(pageCode)){
                className = PAKEAGE_NAME + ".h5.common.PrimaryWebActivity";
            }

            //填写信息--人脸识别
            else if(PageCodeEnum.FACE_AUTH.getName().equals(pageCode))
            {
                className = PAKEAGE_NAME + ".h5.common.PrimaryWebActivity";
            }




            //承保查询
            else if(PageCodeEnum.ONLINE_ACCEPT_QUERY.getName().equals(pageCode)){
                className = PAKEAGE_NAME + ".h5.common.PrimaryWebActivity";
            }

            //在线回访
            else if(PageCodeEnum.ONLINE_VISIT.getName().equals(pageCode)){
                className = PAKEAGE_NAME + ".h5.common.PrimaryWebActivity";
            }

            //续期扣款账户设置
            else if(PageCodeEnum.SET_RENEWAL_ACCOUNT.getName().equals(pageCode)){
                className = PAKEAGE_NAME + ".h5.common.PrimaryWebActivity";
            }

            //我的壹钱点
            else if(PageCodeEnum.MY_POINT_PAGE.getName().equals(pageCode)){
                className = PAKEAGE_NAME + ".h5.common.PrimaryWebActivity";
            }

            //佣金帐户关联
            else if(PageCodeEnum.POLICY_LINKAGE.getName().equals(pageCode)){
                className = PAKEAGE_NAME + ".h5.common.PrimaryWebActivity";
            }

            //理赔服务
            else if(PageCodeEnum.CLAIM_SERVICE.getName().equals(pageCode)){
                className = PAKEAGE_NAME + ".h5.common.PrimaryWebActivity";
            }

            //退保
            else if(PageCodeEnum.SURRENDER_PAGE.getName().equals(pageCode)) {
                className = PAKEAGE_NAME + ".h5.common.PrimaryWebActivity";
            }

            //保费托收账户设置
            else if(PageCodeEnum.ACCOUNT_COLLECTION.getName().equals(pageCode)){
                className = PAKEAGE_NAME + ".h5.common.PrimaryWebActivity";
            }

            //续期宝
            else if(PageCodeEnum.RENEWAL_TREASURE.getName().equals(pageCode)){
                className = PAKEAGE_NAME + ".h5.common.PrimaryWebActivity";
            }

            //卡券
            else if(PageCodeEnum.CARD_COUPONS.getName().equals(pageCode)){
                className = PAKEAGE_NAME + ".h5.common.PrimaryWebActivity";
            }

            //爱加分
            else if(PageCodeEnum.LOVE_PLUS.getName().equals(pageCode)){
                className = PAKEAGE_NAME + ".h5.common.PrimaryWebActivity";
            }

            //理财
            else if(PageCodeEnum.FINANCIAL_PAGE.getName().equals(pageCode)){
                className = PAKEAGE_NAME + ".h5.common.PrimaryWebActivity";
            }

            //年金
            else if(PageCodeEnum.ANNUITY_PAGE.getName().equals(pageCode)){
                className = PAKEAGE_NAME + ".h5.common.PrimaryWebActivity";
            }

            //我的保障
            else if(PageCodeEnum.SAFEGUARD_PAGE.getName().equals(pageCode)){
                className = PAKEAGE_NAME + ".h5.common.PrimaryWebActivity";
            }

            //个人信息
            else if(PageCodeEnum.MY_INFO_PAGE.getName().equals(pageCode))
            {
                className = PAKEAGE_NAME + ".h5.common.PrimaryWebActivity";
            }

            //账户管理
            else if (PageCodeEnum.MY_INFO_PAGE_ACCOUNT.getName().equals(pageCode)){
                LogUtil2.d(this, "hahaha" + pageCode);
                // The normal launch step opens this class through
                // startActivityForResultWithRequest, while the push launch step checks a different
                // class name, so from a push it goes through startActivityWithValues instead.
                className = PAKEAGE_NAME + ".nat.user.UserAccountActivity";
            }

            //修改手机号
            else if(PageCodeEnum.CHANGE_MOBILE.getName().equals(pageCode))
            {
                className = PAKEAGE_NAME + ".h5.common.PrimaryWebActivity";
            }

            //实名认证
            else if(PageCodeEnum.REAL_AUTH.getName().equals(pageCode)){
                className = PAKEAGE_NAME + ".h5.common.PrimaryWebActivity";
            }

            //我的资产
            else if(PageCodeEnum.MY_ASSET.getName().equals(pageCode)){
                className = PAKEAGE_NAME + ".h5.common.PrimaryWebActivity";
            }


            //消息类型页
            else if(PageCodeEnum.MESSAFETYPE.getName().equals(pageCode)){
                className = PAKEAGE_NAME + ".nat.user.MessageTypeActivity";
            }

            //通用的原生h5页面
            else if(PageCodeEnum.COMMON_PRIMARY_PAGE.getName().equals(pageCode)){
                className = PAKEAGE_NAME + ".h5.common.PrimaryWebActivity";
            }

            //壹钱长大
            else if(PageCodeEnum.YQ_GROW_HISTORY.getName().equals(pageCode)){
                className = PAKEAGE_NAME + ".h5.common.PrimaryWebActivity";
            }

            //联系我们
            else if(PageCodeEnum.CONTACT_US.getName().equals(pageCode)){
                className = PAKEAGE_NAME + ".h5.common.PrimaryWebActivity";
            }

            //常见问题
            else if(PageCodeEnum.COMMMON_PROBLEM.getName().equals(pageCode)){
                className = PAKEAGE_NAME + ".h5.common.PrimaryWebActivity";
            }

            //绑定银行卡
            else if(PageCodeEnum.BIND_CARD.getName().equals(pageCode)){
                className = PAKEAGE_NAME + ".nat.user.BindCardVerifyActivity";
            }

            //登录
            else if (PageCodeEnum.CUSTOMER_LOGIN.getName().equals(pageCode)) {
                // Reached only when the global flag is not 1, since the earlier check returns for
                // that case.
                className = PAKEAGE_NAME + ".nat.common.LoginActivity";
            }

            //注册
            else if (PageCodeEnum.CUSTOMER_REGISTER.getName().equals(pageCode)) {
                className = PAKEAGE_NAME + ".nat.common.RegistFirstActivity";
            }

            //我的银行卡
            else if (PageCodeEnum.MY_BANK_CARD_PAGE.getName().equals(pageCode)) {
                // A logged-in user with jumpType "0" gets the native bank list and with "1" the
                // web page; any other jumpType leaves className unset, and a user who is not
                // logged in is sent to login.
                if (this.isUserLogin()) {
                    if ("0".equals(jumpType))
                    {
                        className = PAKEAGE_NAME + ".nat.user.UserBankListActivity";
                    }else if ("1".equals(jumpType))
                    {
                        className = PAKEAGE_NAME + ".h5.common.PrimaryWebActivity";
                    }
                } else {
                    className = PAKEAGE_NAME + ".nat.common.LoginActivity";
                }
            }

            //静态注册
            else if(PageCodeEnum.STATIC_REGISTER.getName().equals(pageCode)){
                className = PAKEAGE_NAME + ".h5.common.PrimaryWebActivity";
            }

            //转账申请
            else if(PageCodeEnum.TRANSFER_APPLY.getName().equals(pageCode)){
                className = PAKEAGE_NAME + ".h5.common.PrimaryWebActivity";
            }

        }

    }

    /**
     * startActivity 跳转方法
     */
    private void startActivity(String pageCode) {
        try {

            // An empty className, left when no branch matched, makes this a no-op apart from
            // leaving the fields as they are.
            if (!StringUtil.isEmpty(className)) {
                cls = Class.forName(className);
                if (cls != null) {

                    // Login and registration are opened through startActivityForResult2, with no
                    // page code or intentParam passed.
                    if (className.equals(PAKEAGE_NAME + ".nat.common.LoginActivity")||className.equals(PAKEAGE_NAME + ".nat.common.RegistFirstActivity")) {
                        ActivityNavigator.startActivityForResult2(getContext(), cls, intentValue, false);
                    }
                    else if (className.equals(PAKEAGE_NAME + ".nat.common.MainActivity"))  {
                        ActivityNavigator.startActivityWithIndex(getContext(), cls, mainIndex, false, intentValue,pageCode);
                    }
                    else if (className.equals(PAKEAGE_NAME + ".nat.user.UserAccountActivity"))
                    {
                        LogUtil2.d(this, "getContext===" + getContext().toString());
                        LogUtil2.d(this, "intentValue===" + intentValue);
                        ActivityNavigator.startActivityForResultWithRequest(getContext(), cls, intentValue,false);
                    }
                    else {
                        ActivityNavigator.startActivityWithValues(getContext(), cls, intentValue, intentParam == null ? null : intentParam.toString(), false);
                    }
                    // Both fields are cleared after every launch so that a later call with an
                    // unmatched page code cannot reopen this page.
                    className = null;
                    intentValue = null;
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            // A class name that fails to load is cleared too, so the failure does not carry over
            // to the next call.
            className = null;
            intentValue = null;
        }
    }

    /**
     * startActivityForJPush 推送跳转方法
     */
    private void startActivityForJPush(String pageCode) {
        try {
            if (!StringUtil.isEmpty(className)) {
                cls = Class.forName(className);
                if (cls != null) {
                    // Uses the same dispatch as the normal launch step, but every navigator call
                    // receives true as its final flag.
                    if (className.equals(PAKEAGE_NAME + ".nat.common.LoginActivity")||className.equals(PAKEAGE_NAME + ".nat.common.RegistFirstActivity"))
                    {
                        ActivityNavigator.startActivityForResult2(getContext(), cls, intentValue, true);
                    }
                    else if (className.equals(PAKEAGE_NAME + ".nat.common.MainActivity")) {
                        ActivityNavigator.startActivityWithIndex(getContext(), cls, mainIndex, true, intentValue, pageCode);
                    }
                    else if (className.equals(PAKEAGE_NAME + ".nat.user.UserInfoGuoActivity"))
                    {
                        LogUtil2.d(this, "getContext()===" + getContext().toString());
                        ActivityNavigator.startActivityForResultWithRequest(getContext(), cls, intentValue,true);
                    }
                    else {
                        ActivityNavigator.startActivityWithValues(getContext(), cls, intentValue, intentParam == null ? null : intentParam.toString(), true);
                    }
                    className = null;
                    intentValue = null;
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            className = null;
            intentValue = null;
        }

    }

    /**
     * Resolves and then launches in that order; calling the launch step first would open whatever
     * className a previous call left behind.
     */
    public void toNextActivity(String pageCode, JSONObject object, String param, JSONObject intentObject) {
        startActivity(pageCode, object, param, intentObject);
        startActivity(pageCode);
        // After the launch the caller's intentObject is emptied key by key through its iterator
        // and the field is cleared, so the same object can be refilled for a later call.
        if (intentParam != null) {
            Iterator<String> keys = intentObject.keys();
            if (keys != null) {
                while (keys.hasNext()) {
                    keys.next();
                    keys.remove();
                }
                intentParam = null;
            }
        }

    }

    /**
     * Same sequence as toNextActivity, but it launches through the push variant.
     */
    public void toNextActivityForJPush(String pageCode, JSONObject object, String param, JSONObject intentObject) {
        startActivity(pageCode, object, param, intentObject);
        startActivityForJPush(pageCode);
        if (intentParam != null) {
            Iterator<String> keys = intentObject.keys();
            if (keys != null) {
                while (keys.hasNext()) {
                    keys.next();
                    keys.remove();
                }
                intentParam = null;
            }
        }

    }

    /*
    拼接签名
     */
    private String splitUrl(JSONObject playValues, String url) {

        String sign = null;
        // Seconds since the epoch, as integer division drops the milliseconds; for example
        // 12345678 ms becomes "12345".
        String timestamp = String.valueOf(new Date().getTime() / 1000L);
        try {
            playValues.put("timestamp", timestamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The query string is built from every entry in playValues, including the common
        // parameters and the timestamp just added.
        sign = WebBridgeHelper.buildSortedQuery(playValues);
        url = WebBridgeHelper.buildPageUrl(url, WebBridgeHelper.getConfigValue("domainH5", getContext()));
        // The query string is appended directly after the page URL, with no separator inserted
        // here.
        return url + sign;
    }

    private boolean isUserLogin() {
        // Login is judged only by whether a non-empty refresh token is stored in the
        // "hrinsurance_user" preferences; the token itself is not checked.
        String refreshToken = PrefsUtil.getString2(getContext(), "hrinsurance_user", "user_refresh_token", null);
        if (StringUtil.isEmpty(refreshToken)) {
            return false;
        } else {
            return true;
        }
    }

}
