/*
 * Holds fixed values shared by the program as public static final fields. These include path
 * segments, lookup keys for stored or exchanged data, and action names for JavaScript-to-native
 * calls. It also has channel, platform and environment names, and plain int and string codes.
 * Nothing is computed at run time and no field can change, so any class reads them directly
 * without creating an instance. Java copies compile-time constants like these into the classes
 * that use them, so a changed value only takes effect in callers that are rebuilt with it.
 */
package com.calvatra.yiqian.constants;

public class AppConstants {

    /**
     * Declared without static, so creating one needs an enclosing AppConstants instance; it has no
     * members of its own.
     */
    public class EmptyHolder {

    }

    /**
     * http相关对应path值
     */
    public static final String authRegPath = "authreg";
    /**
     * The path values carry no slash, so a caller joining one to a base address must add the
     * separator itself.
     */
    public static final String authMobilePath = "authmobile";
    public static final String smsLoginPath = "smslogin";
    public static final String bindCardPath = "bindcard";
    public static final String resetPwdPath = "resetpwd";
    public static final String forgSecPwdPath = "forgsecpwd";

    /**
     * String类型固定常量数字
     */
    public static final String valueOne = "1";
    /**
     * valueOne and valueFour are strings, so compare them with equals; == against a string built
     * elsewhere can fail even when its text is "1" or "4".
     */
    public static final String valueFour = "4";

    /**
     * 60000 is 60 seconds times 1000 milliseconds. The long type keeps products in long
     * arithmetic: 40000 * oneMinuteMillis is 2,400,000,000, which would overflow an int.
     */
    public static final long oneMinuteMillis = 60000L;

    /**
     * These are keys naming a domain entry, not addresses; each is matched character for
     * character, so the text must stay exactly as written for stored or received entries to be
     * found.
     */
    public static final String imageDomain = "domianImg";
    public static final String serviceDomain = "domainService";
    public static final String webviewDomain = "domainWebview";
    public static final String h5Domain = "domainH5";
    public static final String bankIconImageDomain = "domianBankIconImg";

    // 获取或交换第三方登录类键值对
    public static final String thirdLoginKey = "thirdLogin";

    // 获取或交换页面跳转类key值
    public static final String staticPageKey = "staticPage";

    public static final String sharePageKey = "sharePage";

    public static final String notificationKey = "notification";

    public static final String notificationShowKey = "notificationShow";

    public static final String accountConfigKey = "account_config";

    /**
     * 获取或交换App环境
     */
    public static final String environmentKey = "environment";

    /**
     * 获取或交换状态栏颜色
     */
    public static final String statusBarColorKey = "statubar_color";

    /**
     * 渠道常量
     */
    public static final String tencentChannel = "TENCENT";
    /**
     * Channel names are upper-case and matched as exact strings, so "wx" would not equal
     * wxChannel.
     */
    public static final String wxChannel = "WX";
    public static final String weiboChannel = "WEIBO";
    public static final String yqTencentChannel = "YQTENCENT";

    /**
     * 本地缓存目录
     */
    public static final String webCachePath = "/hrWebcache";

    /**
     * Each intCodeN holds the number N, and tenCode, elevenCode and twelveCode below repeat 10 to
     * 12, so a value alone does not show which name a caller used.
     */
    public static final int intCode8 = 8;
    public static final int intCode9 = 9;
    public static final int intCode10 = 10;
    public static final int intCode11 = 11;
    public static final int intCode12 = 12;

    // JS交互action
    public static final String jumpValueKey = "jumpValue";
    /**
     * Action names are case-sensitive, so a page sending "Share" would not match shareAction.
     */
    public static final String naviInitAction = "naviInit";
    public static final String shareAction = "share";
    public static final String wxPaymentAction = "wxPayment";
    public static final String getTokenAction = "getToken";
    public static final String outBrowserAction = "outBrowser";
    public static final String verifyIdentityAction = "verifyIdentity";
    public static final String backAction = "back";
    public static final String popViewAction = "popView";
    public static final String systemInfoAction = "systemInfo";
    public static final String setTitleAction = "setTitle";
    public static final String setButtonAction = "setButton";
    public static final String setShareAction = "setShare";
    public static final String setGobackAction = "setGoback";
    public static final String setVisibleAction = "setVisible";
    public static final String setFunctionAction = "setFuction";
    public static final String jsDataKey = "jsData";
    public static final String nativeDataKey = "nativeData";

    /**
     * 相册、相机
     */
    public static final String cameraLabel = "相机";
    public static final String albumLabel = "相册";

    /**
     * 获取或交换手机号码key值
     */
    public static final String exchangeMobileKey = "exchange_mobile";

    /**
     * wxPlatformName has the same text as wxChannel, so a check against either accepts the same
     * input.
     */
    public static final String wxPlatformName = "WX";
    public static final String yqWeiboPlatform = "YQWEIBO";
    public static final String loginPackageName = "com.calvatra.yiqian.login";
    public static final String wxPayPackageName = "com.calvatra.yiqian.wx.pay";
    public static final String pngSuffix = ".png";
    public static final String bankIconPrefix = "icon-bank-";

    /**
     * intValueOne and intValueOneAlt are both 1, as are stepOne and stepOneAlt later, so one
     * switch cannot use two of them as separate case labels; Java rejects duplicate case values.
     */
    public static final int intValueOne = 1;
    public static final int intValueEight = 8;
    public static final int intValue110 = 110;
    public static final int intValueZero = 0;
    public static final int intValueOneAlt = 1;
    public static final int intValue200 = 200;
    public static final int intValue300 = 300;
    public static final int intValue400 = 400;
    public static final String fromLoginKey = "from_login";
    public static final String fromShareKey = "from_share";

    public static final String appPlatformName = "yqapp_android";

    public static final String jsObjKey = "jsObj";

    /**
     * intCode0 to intCode7 hold 0 to 7, and zeroCode below is also 0.
     */
    public static final int intCode0 = 0;
    public static final int intCode1 = 1;
    public static final int intCode2 = 2;
    public static final int intCode3 = 3;
    public static final int intCode4 = 4;
    public static final int intCode5 = 5;
    public static final int intCode6 = 6;
    public static final int intCode7 = 7;

    public static final int zeroCode = 0;


    /**
     * 获取或交换支付宝账号key值
     */
    public static final String exchangeAlipayKey = "exchange_alipay";

    public static final String bankRangeKey = "bank_range";

    /**
     * 用户协议相关
     */
    public static final String userAgreementKey = "user_agreement";

    /**
     * 理赔服务
     */
    public static final String claimServiceKey = "claim_service";

    public static final String aboutUsKey = "about_us";

    public static final String messageDataKey = "message_data";

    public static final String dashSeparator = "-";

    /**
     * app运行的环境：prd--生产环境；preprd--预发布环境；
     */
    public static final String prdEnvironment = "prd";
    /**
     * Environment names are lower-case strings compared exactly, so "PRD" would not equal
     * prdEnvironment.
     */
    public static final String preprdEnvironment = "preprd";

    public static final int oneCode = 1;

    public static final int twoCode = 2;

    public static final int errorCodeFirst = 40002;

    public static final int errorCodeSecond = 40006;

    /**
     * flagTrue and flagFalse have the same text as valueOne and as the "1"/"0" codes of several
     * enums in CommonEnum, so equals treats them as the same value.
     */
    public static final String flagTrue = "1";

    public static final String flagFalse = "0";

    /**
     * 获取或交换跳转类型值
     */
    public static final String jumpTypeKey = "jumpType";


    /*
     * url 跳转类型
     *
     * @type String
     */
    public static final String urlKey = "url";

    /*
     * functionName
     * @type String
     */
    public static final String functionNameKey = "functionName";

    public static final String dataObjectKey = "dataObject";

    public static final String appTypeValue = "app";

    /**
     * typeOne and typeFour repeat the text of valueOne and valueFour.
     */
    public static final String typeOne = "1";
    public static final String yqPlatformName = "yq";
    public static final String androidPlatformName = "android";

    public static final String typeFour = "4";

    public static final int fiveCode = 5;

    /**
     * stepOne and stepOneAlt are both 1, and twoCodeAlt, like twoCode and twoCodeThird, is 2.
     */
    public static final int stepOne = 1;
    public static final int stepOneAlt = 1;
    public static final int twoCodeAlt = 2;

    public static final String loginResultKey = "login_result";


    public static final int tenCode = 10;

    public static final int elevenCode = 11;

    public static final int twelveCode = 12;
    /**
     * twoCode, twoCodeAlt and twoCodeThird all hold 2, so they can't serve as separate switch
     * cases.
     */
    public static final int twoCodeThird = 2;
}
