/*
 * Static helpers behind the app's web pages. They read a JSON configuration cached in the
 * hrinsurance_common preferences, turn relative paths into page URLs, build the JSON replies sent
 * back to page scripts, and manage web cookies, the login state and push tags. Most lookups
 * reparse config_data on every call, so they see whatever was last saved, including changes made
 * by saveNotificationConfig. The token stored under hrinsurance_user feeds the cookies, the common
 * parameters and the replies. logout clears that store together with the cookies of every service
 * domain, as switchEnvironment also does.
 */
package com.calvatra.yiqian.b;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.calvatra.yiqian.R;
import com.calvatra.yiqian.activity.nat.common.LoginActivity;
import com.calvatra.yiqian.application.InsuranceApplication;
import com.calvatra.yiqian.controller.LocationController;
import com.calvatra.yiqian.controller.callback.Listener;
import com.calvatra.yiqian.dto.MessageTypeDTO;
import com.calvatra.yiqian.dto.UserDTO;
import com.calvatra.yiqian.util.AppConfig;
import com.calvatra.yiqian.util.AndroidUtil;
import com.calvatra.yiqian.util.StringUtil;
import com.calvatra.yiqian.util.LogUtil2;
import com.calvatra.yiqian.util.Md5Util;
import com.calvatra.yiqian.util.PrefsUtil;
import com.litesuits.http.data.NameValuePair;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebBridgeHelper {
    /**
     * 是否是在分享配置中
     */
    public static boolean isSharePage(String url, Context context) {
        // The URL must equal an entry of the sharePage array exactly, with no prefix or query
        // matching. Returns false when the config is absent, cannot be parsed, or has no such
        // array.
        boolean result = false;
        String config = PrefsUtil.getString2(context, "hrinsurance_common", "config_data", null);
        if (!StringUtil.isEmpty(config)) {
            try {
                JSONObject json = new JSONObject(config);
                JSONArray share = json.optJSONArray("sharePage");
                if (share != null && share.length() > 0) {
                    for (int i = 0; i < share.length(); i++) {
                        if (share.optString(i).equals(url)) {
                            result = true;
                            break;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 根据静态页面key返回页面的url
     */
    public static String getStaticPageUrl(String key, Context context) {
        String result = null;
        String config = PrefsUtil.getString2(context, "hrinsurance_common", "config_data", null);
        if (!StringUtil.isEmpty(config)) {
            try {
                JSONObject json = new JSONObject(config);
                // staticPage holds an object that maps keys to paths. If staticPage is missing,
                // optString gives an empty string, parsing that throws, and the method returns
                // null. A path that is found is made absolute with domainH5; for example, path
                // "a.html" with domain "H/" gives "H/a.html".
                String staticPage = json.optString("staticPage");
                String url = new JSONObject(staticPage).optString(key);
                result = resolveAbsoluteUrl(url, getConfigValue("domainH5", context));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 获取配置数据中的值
     */
    public static String getConfigValue(String key, Context context) {
        String result = null;
        String config = PrefsUtil.getString2(context, "hrinsurance_common", "config_data", null);
        if (!StringUtil.isEmpty(config)) {
            try {
                JSONObject json = new JSONObject(config);
                // optString yields an empty string, not null, for a missing key. So null means
                // only that the config itself is absent or cannot be parsed.
                result = json.optString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 获取活动配置的json对象
     */
    public static JSONObject getActivityConfig(String platform, Context context) {
        JSONObject result = null;
        // Each platform's activity config is a separate entry in the hrinsurance_activity
        // preferences, keyed by the platform name. The result is null when the entry is absent or
        // is not a JSON object.
        String config = PrefsUtil.getString2(context, "hrinsurance_activity", platform, null);
        if (!StringUtil.isEmpty(config)) {
            try {
                result = new JSONObject(config);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 根据相对地址构建页面url
     */
    public static String buildPageUrl(String uri, String domain) {
        String url = null;
        if (!StringUtil.isEmpty(uri)) {
            // Makes sure the result ends with a separator so callers can append parameters. "list"
            // becomes "list?", "list?a=1" becomes "list?a=1&", and "list?" is left as it is.
            if (!uri.endsWith("&") && !uri.endsWith("?")) {
                if (uri.contains("?")) {
                    uri += "&";
                } else {
                    uri += "?";
                }
            }
            // Anything that starts with http, https included, is taken as already absolute.
            // Otherwise the domain is prefixed by plain concatenation, so the domain must carry
            // its own trailing slash. An empty uri gives null.
            if (uri.startsWith("http")) {
                url = uri;
            } else {
                url = domain + uri;
            }
        }
        return url;
    }

    /**
     * 解析相对地址
     */
    public static String resolveAbsoluteUrl(String uri, String domain) {
        String url = null;
        if (!StringUtil.isEmpty(uri)) {
            // Uses the same absolute-URL test as buildPageUrl but appends no separator, so the
            // path is kept exactly as stored.
            if (uri.startsWith("http")) {
                url = uri;
            } else {
                url = domain + uri;
            }
        }
        return url;
    }

    /**
     * Whether url is on the host of pageUrl, the page that a web view was opened on; a page of any
     * other host may not use the app's bridge.
     */
    public static boolean isSameHost(String url, String pageUrl) {
        if (url == null || pageUrl == null) {
            return false;
        }
        // Hosts are compared case-insensitively, and scheme, port and path are ignored. A page URL
        // without a host, such as a relative one, always gives false.
        String host = Uri.parse(pageUrl).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    /**
     * 按键名排序拼接成查询字符串
     */
    public static String buildSortedQuery(JSONObject json) {
        String source = null;
        if (json != null) {
            source = "";
            Iterator it = json.keys();
            List<String> list = new ArrayList<>();
            while (it.hasNext()) {
                String key = (String) it.next();
                list.add(key);
            }
            // Keys are sorted in natural string order, so the output does not depend on the
            // iteration order of the JSONObject.
            Collections.sort(list);
            for (String key : list) {
                try {
                    String value = json.get(key) + "";
                    // Only values are URL-encoded; keys are added raw. For {"b":2,"a":"x y"} the
                    // result is "a=x+y&b=2". A key whose lookup fails is skipped.
                    source += key + "=" + URLEncoder.encode(value) + "&";
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Drops the trailing "&". An empty object gives an empty string, and a null object
            // gives null.
            if (!StringUtil.isEmpty(source)) {
                source = source.substring(0, source.length() - 1);
            }
        }
        return source;
    }

    public static boolean isAvailable(Context context) {
        return true;
    }

    /**
     * 渗入通用参数
     */
    public static void putCommonParams(JSONObject json, Context context, int versionCode) {
        try {
            // Overwrites any existing keys with these names in json. Any failure, a null json
            // included, is only printed, which can leave json partly filled.
            json.put("type", "app");
            json.put("platType", "android");
            json.put("curVersion", String.valueOf(versionCode));
            json.put("token", getUserToken(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 为web页面设置cookie
     */
    public static void syncWebCookies(final Context context, String url) {

        if (!AppConfig.getInstance().getValue().equals(""))
            LogUtil2.debug("this", "*****************************************" + AppConfig.getInstance().getValue());
        LogUtil2.debug("Log", url + "++++++++cookie设置Token成功++++++++!!!!");
        // Every cookie below is set against the bare host of url, so it applies only to that host.
        String host = Uri.parse(url).getHost();
        String token = getUserToken(context);
        try {
            CookieSyncManager.createInstance(context);
            CookieManager cookie = CookieManager.getInstance();
            cookie.setAcceptCookie(true);
            // All existing cookies, for every host, are removed before the new ones are written.
            cookie.removeSessionCookie();
            cookie.removeAllCookie();
            String cookieStr = "token=" + token;
            // Outside prd, as decided by getEnvironment, pages also get isPjaxTest=1.
            if (!WebBridgeHelper.getEnvironment(context).equals("prd")) {
                cookie.setCookie(host, "isPjaxTest=1");
            }
            // The token comes from getUserToken and is empty when no user is stored, which gives
            // "token=".
            cookie.setCookie(host, cookieStr);
            cookie.setCookie(host, AppConfig.getInstance().getValue());
            cookie.setCookie(host, "version=20101");
            cookie.setCookie(host, "domain=" + host);
            cookie.setCookie(host, "path=/");
            LogUtil2.debug("Log", "输出！！！");
            LogUtil2.debug("Log", "url:" + host);
            LogUtil2.debug("Log", "输出！！！");
            //设置Cookie顺便同步
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            // Any failure is only logged. By then the old cookies may already have been removed
            // while the new ones were not set.
            LogUtil2.debug("Log", "Cookie 设置错误！！！");
        }
    }

    /**
     * 切换环境
     *
     * @param environment 环境
     */
    public static void switchEnvironment(String environment, Context context) {
        // The choice is stored first. getEnvironment only checks whether a value is present, not
        // its text.
        PrefsUtil.putString(context, "hrinsurance_common", "current_environment", environment);
        // domainService is read as a JSON array of URL strings, and the cookies for each entry's
        // host are reset.
        String services = getConfigValue("domainService", context);
        if(!StringUtil.isEmpty(services)){
            List<String> urls = JSON.parseArray(services, String.class);
            if(!StringUtil.isEmptyList(urls)){
                for(int i=0; i<urls.size(); i++){
                    clearDomainCookies(context, urls.get(i));
                }
            }
        }
    }

    /**
     * 获取当前的环境
     */
    public static String getEnvironment(Context context){
        // Any non-empty stored value maps to "preprd", whatever its text; only a missing or empty
        // value means "prd".
        return StringUtil.isEmpty(PrefsUtil.getString2(context, "hrinsurance_common", "current_environment", null))? "prd":"preprd";
    }

    /**
     * 获取用户登录标识
     */
    public static String getUserToken(Context context) {
        // Defaults to an empty string, never null, when no token is stored.
        return PrefsUtil.getString2(context, "hrinsurance_user", "user_token", "");
    }

    /**
     * 原生消息桥
     */
    public static JSONObject buildNativeResponse(String token, JSONObject jsData) {
        JSONObject response = new JSONObject();
        JSONObject nativeObj = new JSONObject();
        try {
            nativeObj.put("token", token);
            response.put("nativeData", nativeObj);
            // A null jsData is sent as an empty string, so the key is always present. On a JSON
            // failure the whole reply is null.
            response.put("jsData", jsData == null ? "" : jsData);
        } catch (JSONException e) {
            e.printStackTrace();
            response = null;
        }
        return response;
    }

    /**
     * 图片消息桥
     */
    public static JSONObject buildImageResponse(String token, JSONObject jsData, JSONArray imgList) {
        JSONObject response = new JSONObject();
        JSONObject nativeObj = new JSONObject();
        try {
            nativeObj.put("token", token);
            // imgList is placed inside nativeData next to the token, not inside jsData.
            nativeObj.put("imgList", imgList);
            response.put("nativeData", nativeObj);
            response.put("jsData", jsData == null ? "" : jsData);
        } catch (JSONException e) {
            e.printStackTrace();
            response = null;
        }
        return response;
    }

    /**
     * 微信支付结果消息桥
     */
    public static JSONObject buildWxPayResponse(int payResult) {
        JSONObject response = new JSONObject();
        JSONObject nativeObj = new JSONObject();
        try {
            // The pay result code is sent as a string. This reply carries neither jsData nor a
            // token.
            nativeObj.put("wxPayResult", String.valueOf(payResult));
            response.put("nativeData", nativeObj);
        } catch (JSONException e) {
            e.printStackTrace();
            response = null;
        }
        return response;
    }

    /**
     * Answers a page's request for device data, selected by flag, always through callback and
     * never by return value. Each known flag fills one field, and any other flag gathers all of
     * them. The ip and default branches reply only when fetchIpAddress calls back, so callback may
     * run after this method has returned.
     */
    public static void handleNativeCall(final String flag, final Context context, final JSONObject jsData, final Listener<JSONObject> callback) {
        final JSONObject nativeData = new JSONObject();
        try {
            if ("locationInfo".equals(flag)) {
                String location = new LocationController(context).getLocation();
                if (!StringUtil.isEmpty(location)) {
                    // The location is read as "latitude;longitude"; for "31.2;121.4" the reply
                    // holds latitude "31.2" and longitude "121.4". With no location the key is
                    // left out. A string without ";" throws at str[1]; the exception is caught
                    // below, so callback is never called.
                    String[] str = location.split(";");
                    JSONObject locationInfo = new JSONObject();
                    locationInfo.put("latitude", str[0]);
                    locationInfo.put("longitude", str[1]);
                    nativeData.put("locationInfo", locationInfo);
                }
                JSONObject response = new JSONObject();
                response.put("nativeData", nativeData);
                // org.json's put removes the key for a null value, so a null jsData leaves jsData
                // out of this reply.
                response.put("jsData", jsData);
                callback.onCallback(response);

            } else if ("systemType".equals(flag)) {
                nativeData.put("systemType", "android");
                JSONObject response = new JSONObject();
                response.put("nativeData", nativeData);
                response.put("jsData", jsData);
                callback.onCallback(response);

            } else if ("uuid".equals(flag)) {
                nativeData.put("uuid", AndroidUtil.getDeviceUuid(context));
                JSONObject response = new JSONObject();
                response.put("nativeData", nativeData);
                response.put("jsData", jsData);
                callback.onCallback(response);

            } else if ("version".equals(flag)) {
                nativeData.put("version", AndroidUtil.getVersionCode(context));
                JSONObject response = new JSONObject();
                response.put("nativeData", nativeData);
                response.put("jsData", jsData);
                callback.onCallback(response);
            } else if ("ip".equals(flag)) {
                // The reply is built only inside the listener, once the IP lookup has returned.
                AndroidUtil.fetchIpAddress(context, new Listener<String>() {
                    @Override
                    public void onCallback(String result) {
                        try {
                            nativeData.put("ip", result);
                            JSONObject response = new JSONObject();
                            response.put("nativeData", nativeData);
                            response.put("jsData", jsData);
                            callback.onCallback(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // Any other flag gets every field at once, in the same formats as the single-flag
                // branches, and ip is added last when the lookup returns.
                String location = new LocationController(context).getLocation();
                if (!StringUtil.isEmpty(location)) {
                    String[] str = location.split(";");
                    JSONObject locationInfo = new JSONObject();
                    locationInfo.put("latitude", str[0]);
                    locationInfo.put("longitude", str[1]);
                    nativeData.put("locationInfo", locationInfo);
                }
                nativeData.put("systemType", "android");
                nativeData.put("uuid", AndroidUtil.getDeviceUuid(context));
                nativeData.put("version", AndroidUtil.getVersionCode(context));
                AndroidUtil.fetchIpAddress(context, new Listener<String>() {
                    @Override
                    public void onCallback(String result) {
                        try {
                            nativeData.put("ip", result);
                            JSONObject response = new JSONObject();
                            response.put("nativeData", nativeData);
                            response.put("jsData", jsData);
                            callback.onCallback(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (JSONException e) {
            // Exceptions are only printed, so a request that fails here never reaches callback.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注销登录
     */
    public static void logout(Activity context) {
        // Removes the token and all other stored user data, so getUserToken then returns an empty
        // string.
        PrefsUtil.clearPrefs(context, "hrinsurance_user");
        ((InsuranceApplication) context.getApplication()).setInitialized(true);
        // Resets the cookies of each service domain, the same way switchEnvironment does.
        String services = getConfigValue("domainService", context);
        if(!StringUtil.isEmpty(services)){
            List<String> urls = JSON.parseArray(services, String.class);
            if(!StringUtil.isEmptyList(urls)){
                for(int i=0; i<urls.size(); i++){
                    clearDomainCookies(context, urls.get(i));
                }
            }
        }
    }

    private static void clearDomainCookies(Context context, String domain){
        LogUtil2.debug(context, "old url=" + domain);
        // Only the host of the given URL is used, but removeSessionCookie clears session cookies
        // for every host, not just this one.
        String oldHost = Uri.parse(domain).getHost();
        CookieSyncManager.createInstance(context);
        CookieManager cookie = CookieManager.getInstance();
        cookie.setAcceptCookie(true);
        cookie.removeSessionCookie();
        cookie.setCookie(oldHost, "");
        // Writes the same version cookie that syncWebCookies sets.
        cookie.setCookie(oldHost, "version=20101");
        LogUtil2.debug(context, "cookie url+++++" + oldHost);
        //设置Cookie顺便同步
        CookieSyncManager.getInstance().sync();
    }

    /**
     * 跳转到登录注册页面
     */
    public static void redirectToLogin(Context context) {
        LogUtil2.debug(context, "fuckfuckfuck");
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("where_from", 8);
        context.startActivity(intent);
    }

    /**
     * 根据支付参数，通过md5算法签名
     *
     * @param packageParams 参数集合
     * @return md5的签名结果
     */
    public static String signParams(List<NameValuePair> packageParams, Context context) {
        // Pairs are joined in the order given, not sorted, so callers must pass them already
        // ordered. Each pair ends with "&", and "key=" plus the resource string is appended last;
        // a=1 and b=2 give "a=1&b=2&key=" followed by that string. The MD5 digest is uppercased.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < packageParams.size(); i++) {
            sb.append(packageParams.get(i).getName());
            sb.append('=');
            sb.append(packageParams.get(i).getValue());
            sb.append('&');
        }
        sb.append("key=");
        sb.append(context.getString(R.string.third_wx_key));
        String sign = Md5Util.md5(sb.toString()).toUpperCase();
        LogUtil2.debug("orion", sign);
        return sign;
    }

    /**
     * 保存推送配置
     */
    public static void saveNotificationConfig(Context context, String notification) {
        // Only updates an existing config; if none is stored, the value is dropped. It is stored
        // as a string field, which registerPushTags and refreshPushTags later parse as a JSON
        // array.
        String config = PrefsUtil.getString2(context, "hrinsurance_common", "config_data", null);
        if (!StringUtil.isEmpty(config)) {
            try {
                JSONObject json = new JSONObject(config);
                json.put("notification", notification);
                PrefsUtil.putString(context, "hrinsurance_common", "config_data", json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存推送消息
     */
    public static void saveMessageData(Context context, String value, String key) {
        // key names the preferences store, not the entry. The value always goes under message_data
        // within that store.
        PrefsUtil.putString(context, key, "message_data", value);
    }

    /**
     * 保存用户信息
     */
    public static void saveUserInfo(UserDTO userInfo, Context context) {
        // Writes the profile into hrinsurance_user, the same store that logout clears and
        // getUserToken reads. The token itself is not written here.
        PrefsUtil.putString(context, "hrinsurance_user", "user_id", userInfo.getUserId());
        PrefsUtil.putString(context, "hrinsurance_user", "user_name", userInfo.getName());
        PrefsUtil.putString(context, "hrinsurance_user", "user_real_name", userInfo.getRealName());
        PrefsUtil.putString(context, "hrinsurance_user", "user_real_name_star", userInfo.getRealName());
        PrefsUtil.putString(context, "hrinsurance_user", "", userInfo.getIdNoStar());
        PrefsUtil.putString(context, "hrinsurance_user", "user_mobile", userInfo.getMobileStar());
        PrefsUtil.putString(context, "hrinsurance_user", "face_auth", userInfo.getFaceAuth());
        PrefsUtil.putBoolean(context, "hrinsurance_user", "user_has_pay", userInfo.isIsHasPayPwd());
    }

    /**
     * 设置推送标签
     */
    public static void registerPushTags(final Context context, final Listener<JSONObject> callback) {
        // Does nothing unless the notification config parses to at least one entry, each of which
        // supplies one tag.
        String config = getConfigValue("notification", context);
        if (!StringUtil.isEmpty(config)) {
            List<MessageTypeDTO> notifications = JSON.parseArray(config, MessageTypeDTO.class);
            if (!StringUtil.isEmptyList(notifications)) {
                // The LinkedHashSet drops duplicate tags and keeps the order in which they first
                // appear.
                Set<String> tagSet = new LinkedHashSet<>();
                for (int i = 0; i < notifications.size(); i++) {
                    tagSet.add(notifications.get(i).getTag());
                }
                final String customerID = PrefsUtil.getString2(context, "hrinsurance_user", "user_id", "");
                LogUtil2.debug("dat", "登录tag集合：" + tagSet);
                LogUtil2.debug(context, "customerID+++++" + customerID);
                LogUtil2.debug(context, "customerID+++++" + customerID.replaceAll("/", "_"));
                // Slashes in the user id become underscores before the id is used as the alias, so
                // "a/b" becomes "a_b". Ids without a slash pass through unchanged, including the
                // empty default used when no user is stored.
                if (customerID.contains("/")) {
                    JPushInterface.setAliasAndTags(context, customerID.replaceAll("/", "_"), tagSet, new TagAliasCallback() {
                        @Override
                        public void gotResult(int i, String s, Set<String> strings) {
                            LogUtil2.debug(this, "设置push回调111：" + i + strings.toString());
                            LogUtil2.debug(this, "设置push回调111：" + i + s);
                            // callback fires only for result code 6002 and always receives null.
                            // For any other code it is never called.
                            if(i == 6002){
                                callback.onCallback(null);
                            }
                        }
                    });
                } else {
                    LogUtil2.debug(context, "设置push回调333：" + customerID);
                    LogUtil2.debug(context, "设置push回调333：" + tagSet.toString());
                    JPushInterface.setAliasAndTags(context, customerID, tagSet, new TagAliasCallback() {
                        @Override
                        public void gotResult(int i, String s, Set<String> strings) {
                            LogUtil2.debug(this, "设置push回调222：" + i + strings.toString());
                            LogUtil2.debug(this, "设置push回调222：" + i + s);
                            if(i == 6002){
                                callback.onCallback(null);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * 设置推送标签，不处理回调结果
     */
    public static void refreshPushTags(final Context context) {
        // Sets up the alias and tags the same way as registerPushTags, but the results are only
        // logged, so callers get no signal of the outcome.
        String config = getConfigValue("notification", context);
        if (!StringUtil.isEmpty(config)) {
            List<MessageTypeDTO> notifications = JSON.parseArray(config, MessageTypeDTO.class);
            if (!StringUtil.isEmptyList(notifications)) {
                Set<String> tagSet = new LinkedHashSet<>();
                for (int i = 0; i < notifications.size(); i++) {
                    tagSet.add(notifications.get(i).getTag());
                }
                final String customerID = PrefsUtil.getString2(context, "hrinsurance_user", "user_id", "");
                LogUtil2.debug("dat", "登录tag集合：" + tagSet);
                LogUtil2.debug(context, "customerID+++++" + customerID);
                LogUtil2.debug(context, "customerID+++++" + customerID.replaceAll("/", "_"));
                if (customerID.contains("/")) {
                    JPushInterface.setAliasAndTags(context, customerID.replaceAll("/", "_"), tagSet, new TagAliasCallback() {
                        @Override
                        public void gotResult(int i, String s, Set<String> strings) {
                            LogUtil2.debug(this, "设置push回调111：" + i + strings.toString());
                            LogUtil2.debug(this, "设置push回调111：" + i + s);
                        }
                    });
                } else {
                    LogUtil2.debug(context, "设置push回调333：" + customerID);
                    LogUtil2.debug(context, "设置push回调333：" + tagSet.toString());
                    JPushInterface.setAliasAndTags(context, customerID, tagSet, new TagAliasCallback() {
                        @Override
                        public void gotResult(int i, String s, Set<String> strings) {
                            LogUtil2.debug(this, "设置push回调222：" + i + strings.toString());
                            LogUtil2.debug(this, "设置push回调222：" + i + s);
                        }
                    });
                }
            }
        }
    }

}
