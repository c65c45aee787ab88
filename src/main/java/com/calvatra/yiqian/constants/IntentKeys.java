/*
 * Collects the string keys, plus two int request codes, used to put values into intents passed
 * between screens and read them back. The values cover share data, web address and title, points,
 * page codes, login tokens, bank card details, bind results and payment options. The writer and
 * the reader of a value must use the same constant, since a key that differs by even one character
 * finds nothing.
 */
package com.calvatra.yiqian.constants;

/**
 * 意图对应的key值
 */

public class IntentKeys {

    /**
     * 获取或交换分享渠道
     */
    public static final String shareChannelKey = "share_channel";

    /**
     * 获取或交换分享图片地址
     */
    public static final String shareImgKey = "share_img";

    /**
     * 获取或交换兑换结果
     */
    public static final String exchangeResultKey = "exchange_result";
    /**
     * 获取或交换自定义网页请求url
     */
    public static final String webUrlKey = "web_url";
    /**
     * 获取或交换自定义网页请求Title
     */
    public static final String activityTitleKey = "activity_title";
    /**
     * 获取或交换用户积分key值
     */
    public static final String userPointsKey = "user_points";

    /**
     * 获取或交换消息名称
     */
    public static final String messageNameKey = "message_name";
    /**
     * 获取或交换主页面需要显示的index值
     */
    public static final String mainIndexKey = "main_index";

    public static final String selectCountKey = "select_count";

    /**
     * 请求码
     */
    public static final int requestCodeSecond = 1002;
    /**
     * registerPhoneKey and registerResultKey are separate keys, so a phone number and a result can
     * travel in the same intent.
     */
    public static final String registerPhoneKey = "register_phone";
    public static final String registerResultKey = "register_result";
    /**
     * 获取广告是否有更新标志
     */
    public static final String advertiseUpdateKey = "advertise_update";
    public static final String advertiseVersionKey = "advertise_version";
    /**
     * 获取或交换需要跳转的页面action
     */
    public static final String intentValueKey = "intent_value";
    /**
     * 获取或交换需要跳转的页面action对应的参数值
     */
    public static final String intentValueParamKey = "intent_value_param";
    /**
     * 获取或交换页面代码
     */
    public static final String pageCodeKey = "page_code";
    /**
     * 获取或交换跳转页面业务类型
     */
    public static final String jumpBusinessDataKey = "jump_businessData";
    /**
     * token值，传递登录信息用
     */
    public static final String loginTokenKey = "login_token";

    public static final String thirdTokenKey = "third_token";

    /**
     * 获取或交换银行卡信息key值
     */
    public static final String cardNumberKey = "card_number";

    public static final String bankCodeKey = "bank_code";

    public static final String bankNameKey = "bank_name";

    public static final String whereFromKey = "where_from";

    /**
     * Same text as SpKeys.userNameKey, but a separate constant, so renaming one leaves the other
     * unchanged.
     */
    public static final String userNameKey = "user_name";

    /**
     * 获取或交换用户绑定结果key
     */
    public static final String bindResultKey = "bind_result";

    public static final String resultMessageKey = "result_message";

    public static final String mobileRateKey = "mobile_rate";

    public static final String alipayRateKey = "alipay_rate";

    /**
     * 获取或交换支付操作方式
     */
    public static final String payOperationKey = "pay_operation";

    /**
     * requestCodeFirst is 101 and requestCodeSecond is 1002. They differ, so a handler of returned
     * results can tell the two requests apart with ==, and a new request code must not reuse
     * either number.
     */
    public static final int requestCodeFirst = 101;

    public static final String wxUnionidKey = "wx_unionid";

    /**
     * login_wx_options and pay_wx_options are distinct keys, so a login choice and a payment
     * choice placed in one intent do not overwrite each other.
     */
    public static final String loginWxOptionsKey = "login_wx_options";

    public static final String payWxOptionsKey = "pay_wx_options";
}
