/*
 * Builds every endpoint address of the server from one domain and a set of resource paths, and
 * keeps them in public static fields that the rest of the app reads. init() must run before any
 * field is used: until then every field is null, and url() needs the context and domain that
 * init() sets. Running init() again rebuilds all fields from the domain saved at that point, for
 * example after the start has stored a new domainService. Chained assignments give several names
 * one shared string.
 */
package com.calvatra.yiqian.common.config;

import android.content.Context;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.common.util.PreferenceHelper;

/**
 * 版本B接口地址: each address is the service domain joined to an endpoint path of
 * res/values/strings_server.xml (url_b_*). The domain is "domainService" of the "quary" config once
 * the start has saved it, else the setting b_service_url. Names that stand for one endpoint share
 * its path.
 */
public class ApiUrls {

	// 启动与配置
	public static String versionConfigUrl, quaryConfigUrl, webConfigUrl, APP_CONFIG_URL, CHECK_VERSION;
	/**
	 * All fields are plain mutable statics; the next init() overwrites whatever they hold.
	 */
	public static String PRODUCT_LIST_URL, HOME_CONFIG_URL, productDetailUrl, PRODUCT_DETAIL;
	// 账户
	public static String LOGIN_URL, SMS_LOGIN_URL, sendCodeUrl, SEND_CODE_URL, SEND_AUTH_CODE, GET_AUTH_CODE,
			sendAuthCodeUrl, sendAuthCode, SMS_CODE_URL, REGIST, PASSWORD_BACK_URL, RESET_LOGIN_PASSWORD,
			PASSWORD_CHANGE_URL, MODIFY_MOBILE_URL, MODIFY_MOBILE_NEW_URL, MERGE_ACCOUNT_URL, SET_HAND_PASSWORD_URL,
			authByPassword, authByCode, authorizeUrl;
	// 积分与特权
	public static String POINTS_BALANCE, POINTS_HISTORY, GIFT_INFO, GIFT_EXCHANGE, VIRTUAL_INFO, VIRTUAL_DETAIL;
	// 资产
	public static String MY_ASSETS, CURRENT_INCOME, INCOME_DAY_DETAIL, INCOME_TOTAL_LIST, PRODUCT_INCOME_LIST,
			VIRTUAL_INCOME_LIST, ORDER_DETAIL, ORDER_DETAIL_URL, TOULIAN_ASSET_DETAIL, ASSET_LIST_URL,
			PRODUCT_ASSET_URL, TRADE_LIST_URL, SURRENDER_URL, SEND_EMAIL_URL, POLICY_INTEREST, POLICY_DETAIL,
			PROTOCOL_URL, INCOME_URL;
	// 购买与赎回
	public static String BUY_INFO, BUY_INFO_URL, BUY_INSURANCE_INFO, BUY, BUY_URL, BUY_ORDER_URL,
			BUY_INSURANCE_SUBMIT, PENSION_AMOUNT, REVISIT_INFO, REVISIT_SUBMIT, SURRENDER_INFO, SURRENDER_INFO_URL,
			SURRENDER_APPLY, SURRENDER_APPLY_URL, SURRENDER_CONFIRM, SURRENDER_CONFIRM_URL, xingYeUrl;
	// 银行卡与支付密码
	public static String PAY_PASSWORD_URL, queryCardNumber, bindCardUrl, bindXingYeCard, applyMoneyUrl,
			confirmMoneyUrl, boundCardList, activatingCardList, verifyForgetPayPwd;

	/**
	 * Read by url() to look up path resources.
	 */
	private static Context context;
	/**
	 * Prefix of every address built by url(); it is set anew on each init().
	 */
	private static String domain;

	public static void init(Context ctx) {
		// Keeping the application context stops this static reference from holding the calling
		// screen in memory.
		context = ctx.getApplicationContext();
		domain = PreferenceHelper.open(ctx, "quary").getString("domainService", "");
		// The null check covers a stored null; a missing or empty domainService falls back to the
		// built-in b_service_url resource.
		if (domain == null || domain.isEmpty()) {
			domain = ctx.getString(R.string.b_service_url);
		}
		// The order of these assignments does not matter, because each one reads only domain and
		// context.
		versionConfigUrl = url(R.string.url_b_version_config);
		// quaryConfigUrl, APP_CONFIG_URL and CHECK_VERSION all hold the same string for one
		// endpoint.
		quaryConfigUrl = APP_CONFIG_URL = CHECK_VERSION = url(R.string.url_b_quary_config);
		webConfigUrl = url(R.string.url_b_web_config);
		PRODUCT_LIST_URL = url(R.string.url_b_product_list);
		HOME_CONFIG_URL = url(R.string.url_b_home_config);
		productDetailUrl = PRODUCT_DETAIL = url(R.string.url_b_product_detail);

		LOGIN_URL = url(R.string.url_b_login);
		// Seven names share the send-code address, so changing url_b_send_code moves all of them
		// at once.
		SMS_LOGIN_URL = sendCodeUrl = SEND_CODE_URL = SEND_AUTH_CODE = GET_AUTH_CODE = sendAuthCodeUrl
				= sendAuthCode = url(R.string.url_b_send_code);
		// SMS_CODE_URL points at url_b_check_mobile, which is separate from the send-code group
		// above.
		SMS_CODE_URL = url(R.string.url_b_check_mobile);
		REGIST = url(R.string.url_b_regist);
		PASSWORD_BACK_URL = url(R.string.url_b_password_back);
		RESET_LOGIN_PASSWORD = url(R.string.url_b_reset_login_password);
		PASSWORD_CHANGE_URL = url(R.string.url_b_change_login_password);
		MODIFY_MOBILE_URL = url(R.string.url_b_modify_mobile);
		MODIFY_MOBILE_NEW_URL = url(R.string.url_b_modify_mobile_new);
		MERGE_ACCOUNT_URL = url(R.string.url_b_merge_account);
		SET_HAND_PASSWORD_URL = url(R.string.url_b_hand_password);
		authByPassword = url(R.string.url_b_auth_by_password);
		authByCode = url(R.string.url_b_auth_by_code);
		authorizeUrl = url(R.string.url_b_authorize);

		POINTS_BALANCE = url(R.string.url_b_points_balance);
		POINTS_HISTORY = url(R.string.url_b_points_history);
		GIFT_INFO = url(R.string.url_b_gift_info);
		GIFT_EXCHANGE = url(R.string.url_b_gift_exchange);
		VIRTUAL_INFO = url(R.string.url_b_virtual_info);
		VIRTUAL_DETAIL = url(R.string.url_b_virtual_detail);

		MY_ASSETS = url(R.string.url_b_my_assets);
		CURRENT_INCOME = url(R.string.url_b_current_income);
		INCOME_DAY_DETAIL = url(R.string.url_b_income_day_detail);
		INCOME_TOTAL_LIST = url(R.string.url_b_income_total_list);
		PRODUCT_INCOME_LIST = url(R.string.url_b_product_income_list);
		VIRTUAL_INCOME_LIST = url(R.string.url_b_virtual_income_list);
		// Both order-detail names share one address.
		ORDER_DETAIL = ORDER_DETAIL_URL = url(R.string.url_b_order_detail);
		TOULIAN_ASSET_DETAIL = url(R.string.url_b_toulian_asset_detail);
		ASSET_LIST_URL = url(R.string.url_b_asset_list);
		PRODUCT_ASSET_URL = url(R.string.url_b_product_asset);
		TRADE_LIST_URL = url(R.string.url_b_trade_list);
		// SURRENDER_URL uses the surrender detail path, separate from SURRENDER_INFO and the apply
		// and confirm pairs below.
		SURRENDER_URL = url(R.string.url_b_surrender_detail);
		SEND_EMAIL_URL = url(R.string.url_b_send_email);
		POLICY_INTEREST = url(R.string.url_b_policy_interest);
		POLICY_DETAIL = url(R.string.url_b_policy_detail);
		PROTOCOL_URL = url(R.string.url_b_protocol);
		INCOME_URL = url(R.string.url_b_income);

		// The insurance names share the plain buy info address, and on the next line the plain buy
		// submit address, so both flows call the same endpoints.
		BUY_INFO = BUY_INFO_URL = BUY_INSURANCE_INFO = url(R.string.url_b_buy_info);
		BUY = BUY_URL = BUY_ORDER_URL = BUY_INSURANCE_SUBMIT = url(R.string.url_b_buy);
		PENSION_AMOUNT = url(R.string.url_b_pension_amount);
		REVISIT_INFO = url(R.string.url_b_revisit_info);
		REVISIT_SUBMIT = url(R.string.url_b_revisit_submit);
		SURRENDER_INFO = SURRENDER_INFO_URL = url(R.string.url_b_surrender_info);
		SURRENDER_APPLY = SURRENDER_APPLY_URL = url(R.string.url_b_surrender_apply);
		SURRENDER_CONFIRM = SURRENDER_CONFIRM_URL = url(R.string.url_b_surrender_confirm);
		xingYeUrl = url(R.string.url_b_xingye_pay);

		PAY_PASSWORD_URL = url(R.string.url_b_pay_password);
		queryCardNumber = url(R.string.url_b_query_card_number);
		// bindXingYeCard shares the general bind-card address.
		bindCardUrl = bindXingYeCard = url(R.string.url_b_bind_card);
		applyMoneyUrl = url(R.string.url_b_apply_money);
		confirmMoneyUrl = url(R.string.url_b_confirm_money);
		boundCardList = url(R.string.url_b_bound_cards);
		activatingCardList = url(R.string.url_b_activating_cards);
		verifyForgetPayPwd = url(R.string.url_b_verify_forget_pay_pwd);
	}

	/**
	 * Plain concatenation with no separator added: domain D and path /p give D/p, so exactly one
	 * of the two must carry the slash.
	 */
	private static String url(int path) {
		return domain + context.getString(path);
	}
}
