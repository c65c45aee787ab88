/*
 * Holds names for SP storage: three store names (user, activity and common) and the keys of
 * entries saved in them. The entries include login state, user identity and mobile, tokens and
 * their time, the hand code and switch, the face check result, and version markers for data. A
 * read finds an entry only when it uses the same store name and key text as the write.
 */
package com.calvatra.yiqian.constants;

/**
 * SP存储对应的key值
 */

public class SpKeys {

    public static final String welcomeDataKey = "welcome_data";

    public static final String configDataKey = "config_data";

    public static final String noticeSwitchKey = "notice_switch";

    public static final String currentEnvironmentKey = "current_environment";

    public static final String appGuideKey = "app_guide";

    public static final String phonePermissionKey = "phone_permission";

    /**
     * These three are store names, not entry keys; each is distinct, so the same entry key saved
     * in two of them gives two separate entries.
     */
    public static final String userPrefsName = "hrinsurance_user";

    public static final String activityPrefsName = "hrinsurance_activity";
    public static final String commonPrefsName = "hrinsurance_common";

    public static final String handInfoKey = "hand_info";

    public static final String loginKey = "login";

    public static final String registerSessionKey = "register_session";
    public static final String userIdKey = "user_id";
    /**
     * Same text as IntentKeys.userNameKey; the two constants are independent.
     */
    public static final String userNameKey = "user_name";
    public static final String userRealNameKey = "user_real_name";
    public static final String userMobileKey = "user_mobile";
    public static final String userRealNameStarKey = "user_real_name_star";
    public static final String emptyValue = "";
    public static final String userHasPayKey = "user_has_pay";
    public static final String handCodeKey = "hand_code";
    public static final String handSwitchKey = "hand_switch";
    public static final String userTokenKey = "user_token";
    public static final String userRefreshTokenKey = "user_refresh_token";
    public static final String userPasswordKey = "user_password";

    /**
     * Holds the time that goes with the tokens saved under userTokenKey and userRefreshTokenKey.
     */
    public static final String tokenTimeKey = "token_time";

    //肖像认证结果key
    public static final String faceAuthKey = "face_auth";

    public static final String logoutKey = "logout";

    /**
     * appVersionKey, configVersionKey, activityVersionKey and welcomeVersionKey all end in
     * "_version" but differ in prefix, so each version marker is its own entry.
     */
    public static final String appVersionKey = "app_version";

    public static final String appDataKey = "app_data";

    public static final String configVersionKey = "config_version";

    public static final String activityVersionKey = "activity_version";

    public static final String welcomeVersionKey = "welcome_version";

}
