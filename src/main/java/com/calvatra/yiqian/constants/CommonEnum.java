/*
 * Groups small public enums, reached as CommonEnum.NAME, that pair a code with a Chinese label.
 * They cover states and options such as login need, payment results, share types and channels,
 * points states and login outcomes. In each enum the constructor's first argument, called key, is
 * stored in the field name and the second in value. So getName, where present, returns the code,
 * and getValue, where present, the label. Some enums use String codes and others int codes, so a
 * caller must compare with the matching type.
 */
package com.calvatra.yiqian.constants;

public class CommonEnum {

    /**
     * 是否需要登录，0：不用登录；1：需要登录
     **/
    public enum MESSAGE_LOGIN {

        /**
         * The code "1" means login is required and "0" that it is not; compare getName() with
         * equals, since the code is a String.
         */
        MESSAGE_LOGIN("1", "需要用户登录"), MESSAGE_LOGOUT("0", "不需要登录");

        /**
         * Both fields are non-final with package access, so classes in this package can reassign
         * them. Each constant exists once per run, so a reassignment is seen by every user.
         */
        String name;
        String value;

        MESSAGE_LOGIN(String key, String value) {
            this.name = key;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

    }
    /**
     * Code "0" marks not yet verified and "1" verified, both as Strings.
     */
    public enum FACE_AUTH{
        FACE_AUTH_NO("0", "未认证"), FACE_AUTH_YES("1", "已认证");

        String name;
        String value;

        FACE_AUTH(String key, String value) {
            this.name = key;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * 消息类型是否包含开关1：有 0：无
     **/
    public enum MESSAGE_TYPE_CONTROL {

        /**
         * Here the codes are ints, unlike MESSAGE_LOGIN, so compare them with == rather than
         * equals.
         */
        CONTROL_NO(0, "无开关"), CONTROL_YES(1, "有开关");

        int name;
        String value;

        MESSAGE_TYPE_CONTROL(int key, String value) {
            this.name = key;
            this.value = value;
        }

        public int getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

    }

    /**
     * 微信支付结果
     **/
    public enum WX_PAY_RESULT {

        /**
         * SUCCESS is 0 and the other results are negative. Mapping a received int to a constant
         * means scanning values() and comparing getName(); for example, -2 matches CANCEL.
         */
        SUCCESS(0, "成功"), FAILED(-1, "失败"), CANCEL(-2, "取消");

        int name;
        String value;

        WX_PAY_RESULT(int key, String value) {
            this.name = key;
            this.value = value;
        }

        public int getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

    }

    /**
     * 分享按钮是否显示
     **/
    public enum SHARE_RIGHT_BUTTON {

        SHOW("1", "显示"), HIDE("0", "隐藏");

        String name;
        String value;

        SHARE_RIGHT_BUTTON(String key, String value) {
            this.name = key;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

    }

    /**
     * 修改密码方式
     **/
    public enum MODIFY_PASSWORD_TYPE {

        /**
         * Codes repeat. LOGIN_PASSWORD and PASSWORD_FORGET both carry 2, and PAY_PASSWORD and
         * PASSWORD_REMEMBER both carry 1. A scan by code returns the first match in declaration
         * order (1 finds PAY_PASSWORD), so choose the constant by context.
         */
        LOGIN_PASSWORD(2, "登录密码"), PAY_PASSWORD(1, "支付密码"), PASSWORD_REMEMBER(1,
                "无密码/ 原密码+新密码"), PASSWORD_FORGET(2, "忘记支付密码时");

        int name;
        String value;

        MODIFY_PASSWORD_TYPE(int key, String value) {
            this.name = key;
            this.value = value;
        }

        public int getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

    }

    /**
     * 兑换积分方式
     **/
    public enum EXCHANGE_POINTS_TYPE {

        /**
         * EXCHANGE_MOBILE is 1 and EXCHANGE_ALIPAY is 2, matching the order of declaration.
         */
        EXCHANGE_MOBILE(1, "1元话费"), EXCHANGE_ALIPAY(2, "1分集分宝");

        int name;
        String value;

        EXCHANGE_POINTS_TYPE(int key, String value) {
            this.name = key;
            this.value = value;
        }

        public int getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

    }

    /**
     * 积分历史种类
     **/
    public enum POINTS_HISTORY_TYPE {

        TYPE_GET(1, "获取"), TYPE_POST(2, "兑换"), TYPE_MERGE(3, "合并");

        int name;
        String value;

        POINTS_HISTORY_TYPE(int key, String value) {
            this.name = key;
            this.value = value;
        }

        /**
         * setName replaces the code on the single shared constant, so every caller sees the change
         * for the rest of the run.
         */
        public void setName(int name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

    }

    /**
     * 用户积分状态
     **/
    public enum USER_POINTS_TYPE {

        /**
         * Codes run 0 to 6 in declaration order, so ordinal() equals getName() here; that stops
         * holding if a constant is inserted out of sequence.
         */
        EXCEPTION(0, "异常状态"), FREEZE(1, "冻结中"), GET(2, "获取"), FREEZE_SUCCESS(3,
                "解冻"), UN_USED(4, "失效"), EXCHANGE(5, "兑换"), EXCHANGE_FAILD(6, "兑换失败");

        int name;
        String value;

        USER_POINTS_TYPE(int key, String value) {
            this.name = key;
            this.value = value;
        }

        public int getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

    }

    /**
     * 兴业银行绑定结果
     **/
    public enum BIND_XINGYE_RESULT {

        /**
         * Codes do not follow declaration order: BIND_SUCCESS comes first with 1 and BIND_FAILED
         * second with 0, so ordinal() cannot stand in for the code.
         */
        BIND_SUCCESS(1, "成功"), BIND_FAILED(0, "失败"), BIND_WAIT(2, "待验证");

        int name;
        String value;

        BIND_XINGYE_RESULT(int key, String value) {
            this.name = key;
            this.value = value;
        }

        public int getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

    }

    /**
     * 绑定银行卡类型
     **/
    public enum BIND_CARD_WAY {

        /**
         * The codes are "1" and "3"; no constant carries "2".
         */
        CARD_NORMAL("1", "正常绑卡"), CARD_XINGYE("3", "兴业绑卡");

        String name;
        String value;

        BIND_CARD_WAY(String key, String value) {
            this.name = key;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

    }

    /**
     * 分享类型 1.纯文本 2.普通图片 3.截屏图片 4.普通图文 5.截屏图文 6.普通图文+链接 7.截屏图文+链接
     **/
    public enum ENUM_SHARE_TYPE {

        /**
         * The seven String codes "1" to "7" follow declaration order. getName is the only
         * accessor, so the label in value is read through the field itself within this package.
         */
        SHARE_TEXT("1", "纯文本"), SHARE_NORMAL_IMAGE("2", "普通图片"), SHARE_SCREEN_IMAGE(
                "3", "截屏图片"), SHARE_TEXT_IMAGE("4", "普通图文"), SHARE_SCREEN_TEXT(
                "5", "截屏图文"), SHARE_TEXT_IMAGE_URL("6", "普通图文链接"), SHARE_TEXT_SCREEN_URL(
                "7", "截屏图文链接");

        String name;
        String value;

        ENUM_SHARE_TYPE(String key, String value) {
            this.name = key;
            this.value = value;
        }

        public String getName() {
            return name;
        }

    }

    /**
     * 分享渠道类型
     **/
    public enum ENUM_SHARE_CHANNEL {

        /**
         * Codes are lower-case channel tags, separate from the upper-case channel names in
         * AppConstants. WX_FRIENDS is "wx_friend" while wxChannel is "WX", so the two sets do not
         * match each other.
         */
        WX_FRIENDS("wx_friend", "微信好友"), WX_SPACE("wx_space", "朋友圈"), QQ_FRIENDS(
                "qq_friend", "QQ好友"), QQ_SPACE("qq_space", "QQ空间"), SINA("wb", "微博"), MESSAGE(
                "message", "短信");

        String name;
        String value;

        ENUM_SHARE_CHANNEL(String key, String value) {
            this.name = key;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

    }

    /**
     * 微信登录选择结果
     **/
    public enum WX_LOGIN_OPTIONS {

        /**
         * WX_OK is 0 and the two non-success choices are 1 and 2.
         */
        WX_OK(0, "授权成功"), WX_CANCEL(1, "取消登录"), WX_REFUSE(2, "拒绝登录");

        int name;
        String value;

        WX_LOGIN_OPTIONS(int key, String value) {
            this.name = key;
            this.value = value;
        }

        public int getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

    }

    public enum ENUM_LOGIN_TYPE {

        /**
         * Codes are declared out of order (0, 1, 2, 5, 4, 3, 6, 7), so ordinal() differs from the
         * code for two constants. LOGIN_AUTH_MERGE has ordinal 3 but code 5, and LOGIN_AUTHORIZE
         * has ordinal 5 but code 3.
         */
        LOGIN_SUCCESS(0, "登录成功"), LOGIN_FAILED(1, "登录失败"), LOGIN_PHONE_AUTH_LOGIN(
                2, "手机认证登录"), LOGIN_AUTH_MERGE(5, "合并账号"), LOGIN_PHONE_AUTH(4,
                "认证账户手机"), LOGIN_AUTHORIZE(3, "授权登录"), LOGIN_THIRD_SUCCESS(6,
                "第三方登录成功（青岚账户未登录）"), LOGIN_SHOW_GRAPH(7, "展示图文验证码");

        int name;
        String value;

        ENUM_LOGIN_TYPE(int key, String value) {
            this.name = key;
            this.value = value;
        }

        public int getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

    }

    public enum START_IMG_SHOW {

        /**
         * Code "0" selects SHOW_HALF and "1" SHOW_FULL, both as Strings.
         */
        SHOW_HALF("0", "半瓶"), SHOW_FULL("1", "全屏");

        String name;
        String value;

        START_IMG_SHOW(String key, String value) {
            this.name = key;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

    }
}
