package com.calvatra.yiqian.util;

import android.content.Context;

import com.calvatra.yiqian.R;

/**
 * 输入校验: each check shows a toast and returns false when the input is not valid.
 * Several names stand for the same check; they all lead to one implementation.
 */
public class InputValidator {

    private static boolean fail(Context ctx, int res, Object... args) {
        AndroidUtil.showToast(ctx, ctx.getString(res, args));
        return false;
    }

    // ---- mobile number: 11 digits starting with 1

    public static boolean checkPhone(Context ctx, String phone) {
        if (StringUtil.isEmpty(phone)) {
            return fail(ctx, R.string.validator_phone_empty);
        }
        if (!phone.matches("1\\d{10}")) {
            return fail(ctx, R.string.validator_phone_wrong);
        }
        return true;
    }

    public static boolean checkMobile(Context ctx, String phone) {
        return checkPhone(ctx, phone);
    }

    public static boolean validatePhone(Context ctx, String phone) {
        return checkPhone(ctx, phone);
    }

    public static boolean validateMobile(Context ctx, String phone) {
        return checkPhone(ctx, phone);
    }

    // ---- SMS code: digits

    public static boolean checkSmsCode(Context ctx, String code) {
        if (StringUtil.isEmpty(code)) {
            return fail(ctx, R.string.validator_sms_empty);
        }
        if (!code.matches("\\d+")) {
            return fail(ctx, R.string.validator_sms_wrong);
        }
        return true;
    }

    public static boolean validateCode(Context ctx, String code) {
        return checkSmsCode(ctx, code);
    }

    public static boolean validateSmsCode(Context ctx, String code) {
        return checkSmsCode(ctx, code);
    }

    // ---- picture captcha: not empty

    public static boolean checkImageCode(Context ctx, String code) {
        if (StringUtil.isBlank(code)) {
            return fail(ctx, R.string.validator_image_empty);
        }
        return true;
    }

    public static boolean checkCaptcha(Context ctx, String code) {
        return checkImageCode(ctx, code);
    }

    public static boolean validateGraphCode(Context ctx, String code) {
        return checkImageCode(ctx, code);
    }

    public static boolean validateImageCode(Context ctx, String code) {
        return checkImageCode(ctx, code);
    }

    // ---- passwords: min..max characters, typed twice alike

    public static boolean validatePasswords(Context ctx, String password, String confirm, int min, int max) {
        if (StringUtil.isEmpty(password)) {
            return fail(ctx, R.string.validator_password_empty);
        }
        if (password.length() < min || password.length() > max) {
            return fail(ctx, R.string.validator_password_length, min, max);
        }
        if (!password.equals(confirm)) {
            return fail(ctx, R.string.validator_password_differ);
        }
        return true;
    }

    public static boolean validateNewPassword(Context ctx, String password, String confirm, int min, int max) {
        return validatePasswords(ctx, password, confirm, min, max);
    }

    public static boolean validatePasswordChange(Context ctx, String oldPassword, String password, String confirm,
                                                 int min, int max) {
        if (StringUtil.isEmpty(oldPassword)) {
            return fail(ctx, R.string.validator_old_password_empty);
        }
        return validatePasswords(ctx, password, confirm, min, max);
    }

    /**
     * 支付密码: 6 digits
     */
    public static boolean checkPayPassword(Context ctx, String password) {
        if (StringUtil.isEmpty(password)) {
            return fail(ctx, R.string.validator_pay_password_empty);
        }
        if (!password.matches("\\d{6}")) {
            return fail(ctx, R.string.validator_pay_password_wrong);
        }
        return true;
    }

    // ---- names: not empty, at most max characters

    public static boolean checkName(Context ctx, String name, int max) {
        if (StringUtil.isBlank(name)) {
            return fail(ctx, R.string.validator_name_empty);
        }
        if (name.trim().length() > max) {
            return fail(ctx, R.string.validator_name_long, max);
        }
        return true;
    }

    public static boolean validateRealName(Context ctx, String name, int max) {
        return checkName(ctx, name, max);
    }

    /**
     * 登录账号: not empty, at most max characters
     */
    public static boolean validateUserName(Context ctx, String userName, int max) {
        if (StringUtil.isBlank(userName)) {
            return fail(ctx, R.string.validator_account_empty);
        }
        if (userName.trim().length() > max) {
            return fail(ctx, R.string.validator_account_long, max);
        }
        return true;
    }

    // ---- identity card number (IdCardUtil: 15 or 18 digits with check digit)

    public static boolean checkIdNo(Context ctx, String idNo) {
        if (StringUtil.isBlank(idNo)) {
            return fail(ctx, R.string.validator_id_empty);
        }
        if (!IdCardUtil.isValidIdCard(idNo)) {
            return fail(ctx, R.string.validator_id_wrong);
        }
        return true;
    }

    public static boolean validateIdNo(Context ctx, String idNo) {
        return checkIdNo(ctx, idNo);
    }

    // ---- numbers and card numbers

    /**
     * not empty, digits only
     */
    public static boolean checkNumber(Context ctx, String number) {
        if (StringUtil.isEmpty(number)) {
            return fail(ctx, R.string.validator_number_empty);
        }
        if (!number.matches("\\d+")) {
            return fail(ctx, R.string.validator_number_wrong);
        }
        return true;
    }

    /**
     * 银行卡号: digits, min..max long
     */
    public static boolean checkCardLength(Context ctx, String cardNumber, int min, int max) {
        if (StringUtil.isEmpty(cardNumber)) {
            return fail(ctx, R.string.validator_card_empty);
        }
        if (!cardNumber.matches("\\d+") || cardNumber.length() < min || cardNumber.length() > max) {
            return fail(ctx, R.string.validator_card_wrong, min, max);
        }
        return true;
    }

    public static boolean checkCardNumber(Context ctx, String cardNumber) {
        return checkCardLength(ctx, cardNumber, 6, 20);
    }

    /**
     * 支付宝账号: a mobile number or an e-mail address
     */
    public static boolean checkAlipayAccount(Context ctx, String account) {
        if (StringUtil.isBlank(account)) {
            return fail(ctx, R.string.validator_alipay_empty);
        }
        String value = account.trim();
        if (!value.matches("1\\d{10}") && !value.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return fail(ctx, R.string.validator_alipay_wrong);
        }
        return true;
    }

    /**
     * 兑换积分: a whole number above min and not above the points the user has
     */
    public static boolean checkExchangePoints(Context ctx, String points, String available, int min) {
        if (StringUtil.isEmpty(points)) {
            return fail(ctx, R.string.validator_points_empty);
        }
        if (!points.matches("\\d{1,18}")) {
            return fail(ctx, R.string.validator_points_wrong);
        }
        long value = Long.parseLong(points);
        if (value <= min) {
            return fail(ctx, R.string.validator_points_min, min);
        }
        long have = available != null && available.trim().matches("\\d{1,18}") ? Long.parseLong(available.trim()) : 0;
        if (value > have) {
            return fail(ctx, R.string.validator_points_more);
        }
        return true;
    }
}
