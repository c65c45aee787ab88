/*
 * Turns relative paths from server replies into full image, bank-icon and page addresses, using
 * domains read from the "quary" preferences. init() loads the three domains, and each build method
 * calls it lazily while its domain is still null, so only the first use pays for the preference
 * read. refresh() fills the public page fields from the "web" preferences and has to be called
 * again after that config changes.
 */
package com.calvatra.yiqian.common.config;

import android.content.Context;

import com.calvatra.yiqian.common.util.PreferenceHelper;

/**
 * 版本B图片与网页地址: image paths join "domianImg", bank icons "domianBankIconImg" and page paths
 * "domainWebview" of the "quary" config; the *_URL pages come from the "web" config. An address
 * that is already absolute stays as it is.
 */
public class ImageUrlBuilder {

	public static String HELP_URL, FAQ_URL, BANK_SCOPE_URL, CHAT_URL, CHRONICLE_URL, USER_AGREEMENT_URL,
			PHONE_EXCHANGE_URL, POINTS_EXCHANGE_URL, INSURANCE_URL;

	/**
	 * Null only before the first init(); the null checks in the build methods rely on this to
	 * trigger it.
	 */
	private static String imageDomain, bankIconDomain, webDomain;

	public static void init(Context ctx) {
		PreferenceHelper quary = PreferenceHelper.open(ctx, "quary");
		imageDomain = quary.getString("domianImg", "");
		bankIconDomain = quary.getString("domianBankIconImg", "");
		webDomain = quary.getString("domainWebview", "");
	}

	public static void refresh(Context ctx) {
		PreferenceHelper web = PreferenceHelper.open(ctx, "web");
		// A key that is absent yields null, and join passes null through, so that field stays
		// null.
		HELP_URL = FAQ_URL = buildPageUrl(web.getString("question", null), ctx);
		BANK_SCOPE_URL = buildPageUrl(web.getString("bindBankRange", null), ctx);
		CHAT_URL = buildPageUrl(web.getString("chatWithUs", null), ctx);
		CHRONICLE_URL = buildPageUrl(web.getString("growthHistory", null), ctx);
		USER_AGREEMENT_URL = buildPageUrl(web.getString("registAgreement", null), ctx);
		PHONE_EXCHANGE_URL = buildPageUrl(web.getString("pointsMobile", null), ctx);
		POINTS_EXCHANGE_URL = buildPageUrl(web.getString("pointsJFB", null), ctx);
	}

	/** 图片地址 */
	public static String buildImageUrl(String path, Context ctx) {
		if (imageDomain == null) {
			init(ctx);
		}
		return join(imageDomain, path);
	}

	/**
	 * getImageUrl, build, buildUrl and getUrl are other names for buildImageUrl and give identical
	 * results.
	 */
	public static String getImageUrl(String path, Context ctx) {
		return buildImageUrl(path, ctx);
	}

	public static String build(String path, Context ctx) {
		return buildImageUrl(path, ctx);
	}

	public static String buildUrl(String path, Context ctx) {
		return buildImageUrl(path, ctx);
	}

	public static String getUrl(String path, Context ctx) {
		return buildImageUrl(path, ctx);
	}

	/** 银行图标地址 */
	public static String buildBankIcon(String path, Context ctx) {
		if (bankIconDomain == null) {
			init(ctx);
		}
		return join(bankIconDomain, path);
	}

	/** 网页地址 */
	public static String buildPageUrl(String path, Context ctx) {
		if (webDomain == null) {
			init(ctx);
		}
		return join(webDomain, path);
	}

	public static String buildWebUrl(String path, Context ctx) {
		return buildPageUrl(path, ctx);
	}

	public static String getH5Url(String path, Context ctx) {
		return buildPageUrl(path, ctx);
	}

	/** base address of the HTML that web views show from text */
	public static String getBaseUrl() {
		// Returned as it is, which is null if neither init() nor any build method has run yet.
		return webDomain;
	}

	private static String join(String domain, String path) {
		if (path == null || path.startsWith("http://") || path.startsWith("https://")) {
			return path;
		}
		return domain + path;
	}
}
