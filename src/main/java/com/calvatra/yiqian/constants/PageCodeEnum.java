/*
 * Maps each page to a code string and a Chinese label. The constructor stores the first argument
 * in name, read by getName, and the second in value, read by getValue. Several codes differ from
 * the constant's own identifier: MY_ACCOUNT_PAGE carries "MY_PAGE" and MESSAFETYPE carries
 * "NOTIFICATION_LIST". valueOf("MY_PAGE") therefore throws IllegalArgumentException, so match a
 * received code by scanning values() and comparing getName().
 */
package com.calvatra.yiqian.constants;

/**
 * 页面code与页面唯一标识对应表
 */
public enum PageCodeEnum {
    HOME_PAGE("HOME_PAGE", "首页"),
    ITEM_LIST_PAGE("ITEM_LIST", "基金"),
    /**
     * YQ_LOAN and FINANCIAL_PAGE share the label "理财", so a label does not identify a single page.
     */
    YQ_LOAN("YQ_LOAN", "理财"),
    MY_ACCOUNT_PAGE("MY_PAGE", "我的"),
    CHOOSE_PAGE("OPTIONAL_PAGE", "自选"),
    RENEWAL_FEE("RENEWAL_FEE", "续期交费"),
    PERFECT_INFO("PERFECT_INFO", "完善信息"),
    POLICY_RECEIPT("POLICY_RECEIPT", "保单回执"),
    ONLINE_ACCEPT_QUERY("ONLINE_ACCEPT_QUERY", "在线受理查询"),
    ONLINE_VISIT("ONLINE_VISIT", "在线回访"),
    SET_RENEWAL_ACCOUNT("SET_RENEWAL_ACCOUNT", "设置续期账号"),
    MY_POINT_PAGE("YQ_POINT", "我的积分"),
    POLICY_LINKAGE("POLICY_LINKAGE", "保单关联"),
    CLAIM_SERVICE("CLAIM_SERVICE", "理赔服务"),
    SURRENDER_PAGE("SURRENDER_PAGE", "退保"),
    ACCOUNT_COLLECTION("ACCOUNT_COLLECTION", "账户领取"),
    RENEWAL_TREASURE("RENEWAL_TREASURE", "续期宝"),
    CARD_COUPONS("CARD_COUPONS", "我的卡券"),
    LOVE_PLUS("LOVE_PLUS", "爱相随"),
    MESSAFETYPE("NOTIFICATION_LIST", "消息中心模块"),
    COMMMON_PROBLEM("COMMMON_PROBLEM", "常见问题"),
    YQ_GROW_HISTORY("YQ_GROW_HISTORY", "云杉成长史"),
    CONTACT_US("CONTACT_US", "和我们聊聊"),
    BIND_CARD("BIND_CARD", "银行卡绑卡"),
    RISK_REVIEW("RISK_REVIEW", "风险测评"),
    FACE_AUTH("FACE_AUTH", "肖像认证"),
    CHANGE_MOBILE("CHANGE_MOBILE", "修改手机号"),
    MY_BANK_CARD_PAGE("MY_BANK_CARD_PAGE", "我的银行卡"),
    FINANCIAL_PAGE("FINANCIAL_PAGE", "理财"),
    ANNUITY_PAGE("ANNUITY_PAGE", "年金"),
    SAFEGUARD_PAGE("SAFEGUARD_PAGE", "保障"),
    MY_INFO_PAGE("MY_INFO_PAGE", "我的信息"),
    MY_INFO_PAGE_ACCOUNT("MYACCOUNT_INFO", "账户"),
    REAL_AUTH("REAL_AUTH", "实名认证"),
    MY_ASSET("MY_ASSET", "我的资产"),
    STATIC_BANK_RANGE("STATIC_BANK_RANGE", "支持银行范围"),
    TRANSFER_APPLY("TRANSFER_APPLY", "转购提醒消息"),
    CUSTOMER_LOGIN("CUSTOMER_LOGIN", "登录"),
    CUSTOMER_REGISTER("CUSTOMER_REGISTER", "注册"),
    STATIC_REGISTER("STATIC_REGISTER", "服务协议"),
    COMMON_PRIMARY_PAGE("YQ_WEB_COMMON", "通用二级页面");
    ;
    /**
     * The fields are non-final and package-visible, and each constant exists once per run. A
     * change made through the setters below is therefore seen by every caller.
     */
    String name;
    String value;

    /**
     * 私有构造方法
     *
     * @param name
     * @param value
     */
    private PageCodeEnum(String name, String value) {
        this.name = name;
        this.value = value;
    }

    // 设置 get 方法
    public String getName() {
        return name;
    }

    /**
     * After setName, a scan by getName() no longer finds this page under its old code.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    /**
     * setValue only changes the display label; matching by code is unaffected.
     */
    public void setValue(String value) {
        this.value = value;
    }

}
