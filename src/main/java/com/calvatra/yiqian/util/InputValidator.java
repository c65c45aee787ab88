/*
 * Each check returns true when the input is valid. At the first rule broken, it shows a toast from
 * a string resource and returns false, so callers can chain checks with && and stop at the first
 * message. Most public names pass through to a few core checks: checkPattern, checkLength,
 * validatePasswords, checkImageCode, checkNetwork and the money helpers. Amounts are parsed as
 * BigDecimal, so bounds and multiples are compared exactly.
 */
package com.calvatra.yiqian.util;

import android.content.Context;
import android.widget.CheckBox;

import com.calvatra.yiqian.R;

import java.math.BigDecimal;

/**
 * 输入校验: each check shows a toast and returns false when the input is not valid.
 * Several names stand for the same check; they all lead to one implementation.
 */
public class InputValidator {

    private static final String EMAIL = "[^@\\s]+@[^@\\s]+\\.[^@\\s]+";

    /**
     * Always returns false, so a check can end as "ok || fail(...)" and the toast shows only when
     * ok is false. args fill the resource's format placeholders, such as min and max.
     */
    private static boolean fail(Context ctx, int res, Object... args) {
        AndroidUtil.showToast(ctx, ctx.getString(res, args));
        return false;
    }

    /** not empty, and matching pattern */
    private static boolean checkPattern(Context ctx, String value, String pattern, int emptyRes, int wrongRes) {
        // Empty and malformed values get separate messages. String.matches needs the whole value
        // to match, so "12a" fails "\\d+".
        if (StringUtil.isEmpty(value)) {
            return fail(ctx, emptyRes);
        }
        return value.matches(pattern) || fail(ctx, wrongRes);
    }

    /** not blank, at most max characters once trimmed */
    private static boolean checkLength(Context ctx, String value, int max, int emptyRes, int longRes) {
        if (StringUtil.isBlank(value)) {
            return fail(ctx, emptyRes);
        }
        // Blankness is tested on the raw value but length on the trimmed one, so max 4 accepts "
        // abcd ". max is inserted into the message.
        return value.trim().length() <= max || fail(ctx, longRes, max);
    }

    // ---- mobile number: 11 digits starting with 1

    public static boolean checkPhone(Context ctx, String phone) {
        // The value is not trimmed, so "13812345678 " with a trailing space fails the pattern.
        return checkPattern(ctx, phone, "1\\d{10}", R.string.validator_phone_empty, R.string.validator_phone_wrong);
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
        // Accepts any non-empty run of digits; the length is not limited here.
        return checkPattern(ctx, code, "\\d+", R.string.validator_sms_empty, R.string.validator_sms_wrong);
    }

    public static boolean validateCode(Context ctx, String code) {
        return checkSmsCode(ctx, code);
    }

    public static boolean validateSmsCode(Context ctx, String code) {
        return checkSmsCode(ctx, code);
    }

    // ---- picture captcha: not empty

    public static boolean checkImageCode(Context ctx, String code) {
        // Only blankness is checked here; the content is compared elsewhere, as in
        // validateCaptcha.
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
        // The length is that of the untrimmed text and both ends are inclusive: 6..16 accepts 6
        // and 16. Because length is checked before the match, a short password reports its length
        // before any mismatch.
        if (password.length() < min || password.length() > max) {
            return fail(ctx, R.string.validator_password_length, min, max);
        }
        // A null confirm makes equals return false, so the mismatch message shows.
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
        // Only the old password's presence is checked; the new pair then follows the same rules as
        // validatePasswords.
        if (StringUtil.isEmpty(oldPassword)) {
            return fail(ctx, R.string.validator_old_password_empty);
        }
        return validatePasswords(ctx, password, confirm, min, max);
    }

    /**
     * 支付密码: 6 digits
     */
    public static boolean checkPayPassword(Context ctx, String password) {
        // Requires exactly six digits, such as "123456". Five digits or any letter fails with the
        // wrong-format message.
        return checkPattern(ctx, password, "\\d{6}", R.string.validator_pay_password_empty,
                R.string.validator_pay_password_wrong);
    }

    // ---- names: not empty, at most max characters

    public static boolean checkName(Context ctx, String name, int max) {
        return checkLength(ctx, name, max, R.string.validator_name_empty, R.string.validator_name_long);
    }

    public static boolean validateRealName(Context ctx, String name, int max) {
        return checkName(ctx, name, max);
    }

    /**
     * 登录账号: not empty, at most max characters
     */
    public static boolean validateUserName(Context ctx, String userName, int max) {
        return checkLength(ctx, userName, max, R.string.validator_account_empty, R.string.validator_account_long);
    }

    // ---- identity card number (IdCardUtil: 15 or 18 digits with check digit)

    public static boolean checkIdNo(Context ctx, String idNo) {
        if (StringUtil.isBlank(idNo)) {
            return fail(ctx, R.string.validator_id_empty);
        }
        // Checks beyond blankness are left entirely to IdCardUtil.isValidIdCard.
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
        return checkPattern(ctx, number, "\\d+", R.string.validator_number_empty, R.string.validator_number_wrong);
    }

    /**
     * 银行卡号: digits, min..max long
     */
    public static boolean checkCardLength(Context ctx, String cardNumber, int min, int max) {
        if (StringUtil.isEmpty(cardNumber)) {
            return fail(ctx, R.string.validator_card_empty);
        }
        // One message covers both non-digits and a length outside min..max, with both bounds
        // inserted; min 16 and max 19 reject a 15-digit number.
        if (!cardNumber.matches("\\d+") || cardNumber.length() < min || cardNumber.length() > max) {
            return fail(ctx, R.string.validator_card_wrong, min, max);
        }
        return true;
    }

    /**
     * 支付宝账号: a mobile number or an e-mail address
     */
    public static boolean checkAlipayAccount(Context ctx, String account) {
        if (StringUtil.isBlank(account)) {
            return fail(ctx, R.string.validator_alipay_empty);
        }
        // Trimmed before matching, so surrounding spaces pass. The value must be an 11-digit
        // number starting with 1 or fit the EMAIL shape.
        String value = account.trim();
        if (!value.matches("1\\d{10}") && !value.matches(EMAIL)) {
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
        // At most 18 digits keeps Long.parseLong from overflowing, since every 18-digit number is
        // below Long.MAX_VALUE.
        if (!points.matches("\\d{1,18}")) {
            return fail(ctx, R.string.validator_points_wrong);
        }
        long value = Long.parseLong(points);
        // The minimum is exclusive: with min 0, "0" fails and "1" passes.
        if (value <= min) {
            return fail(ctx, R.string.validator_points_min, min);
        }
        // Available points that are null or not plain digits count as 0, so any positive request
        // then fails as too many.
        long have = available != null && available.trim().matches("\\d{1,18}") ? Long.parseLong(available.trim()) : 0;
        if (value > have) {
            return fail(ctx, R.string.validator_points_more);
        }
        return true;
    }

    // ---- version B's names for the checks above

    public static boolean checkAuthCode(Context ctx, String code) {
        return checkSmsCode(ctx, code);
    }

    public static boolean validateAuthCode(Context ctx, String code) {
        return checkSmsCode(ctx, code);
    }

    public static boolean checkVerifyCode(Context ctx, String code) {
        return checkSmsCode(ctx, code);
    }

    public static boolean checkXingYeCode(Context ctx, String code) {
        return checkSmsCode(ctx, code);
    }

    public static boolean validateNotEmpty(Context ctx, String code) {
        return checkImageCode(ctx, code);
    }

    public static boolean checkPassword(Context ctx, String password, String confirm, int min, int max) {
        return validatePasswords(ctx, password, confirm, min, max);
    }

    public static boolean checkPasswordPair(Context ctx, String password, String confirm, int min, int max) {
        return validatePasswords(ctx, password, confirm, min, max);
    }

    public static boolean checkPasswordChange(Context ctx, String oldPassword, String password, String confirm,
                                              int min, int max) {
        return validatePasswordChange(ctx, oldPassword, password, confirm, min, max);
    }

    public static boolean validateMaxLength(Context ctx, String userName, int max) {
        return validateUserName(ctx, userName, max);
    }

    public static boolean checkIdNumber(Context ctx, String idNo) {
        return checkIdNo(ctx, idNo);
    }

    public static boolean checkCardNumber(Context ctx, String cardNumber, int min, int max) {
        return checkCardLength(ctx, cardNumber, min, max);
    }

    public static boolean checkAccount(Context ctx, String account) {
        return checkAlipayAccount(ctx, account);
    }

    /**
     * 兑换数量 (mode 1 集分宝 points, 0 话费 amount): a whole number above 0, not above the usable points
     */
    public static boolean checkExchangeCount(Context ctx, String count, String usable, int mode) {
        return checkExchangePoints(ctx, count, usable, 0);
    }

    // ---- network: a toast unless quiet

    public static boolean checkNetwork(Context ctx, boolean quiet) {
        if (AndroidUtil.isNetworkAvailable(ctx)) {
            return true;
        }
        // quiet suppresses only the toast; the result is false either way.
        return quiet ? false : fail(ctx, R.string.validator_network);
    }

    public static boolean isNetworkAvailable(Context ctx, boolean quiet) {
        return checkNetwork(ctx, quiet);
    }

    public static boolean check(Context ctx, boolean quiet) {
        return checkNetwork(ctx, quiet);
    }

    public static boolean validate(Context ctx, boolean quiet) {
        return checkNetwork(ctx, quiet);
    }

    public static boolean checkLogin(Context ctx, boolean quiet) {
        return checkNetwork(ctx, quiet);
    }

    public static boolean checkAgreement(Context ctx, boolean quiet) {
        return checkNetwork(ctx, quiet);
    }

    // ---- agreement box, captcha, password length, e-mail, bank card choice

    public static boolean checkAgreement(Context ctx, CheckBox agreement) {
        // Passes only when the box is ticked.
        return agreement.isChecked() || fail(ctx, R.string.validator_agreement);
    }

    /**
     * 图形验证码 typed (in lower case) against the answer drawn
     */
    public static boolean validateCaptcha(Context ctx, String input, String answer) {
        if (!checkImageCode(ctx, input)) {
            return false;
        }
        // The comparison is an exact, case-sensitive equals against answer, and a null answer
        // never matches.
        return input.equals(answer) || fail(ctx, R.string.validator_image_wrong);
    }

    public static boolean validateLengthRange(Context ctx, String password, int min, int max) {
        // The value is passed as its own confirmation, so only emptiness and the min..max length
        // can fail.
        return validatePasswords(ctx, password, password, min, max);
    }

    public static boolean isEmail(Context ctx, String email) {
        if (StringUtil.isBlank(email)) {
            return fail(ctx, R.string.validator_email_empty);
        }
        return email.trim().matches(EMAIL) || fail(ctx, R.string.validator_email_wrong);
    }

    /**
     * 银行卡: the label of the chosen card, which is "添加银行卡" while none is chosen
     */
    public static boolean checkBankCard(Context ctx, String label) {
        // A blank label, or one equal to the validator_add_card string, counts as no card chosen.
        if (StringUtil.isBlank(label) || label.equals(ctx.getString(R.string.validator_add_card))) {
            return fail(ctx, R.string.validator_card_choose);
        }
        return true;
    }

    public static boolean checkBankName(Context ctx, String label) {
        return checkBankCard(ctx, label);
    }

    public static boolean checkBankSelected(Context ctx, String label) {
        return checkBankCard(ctx, label);
    }

    // ---- amounts of money

    private static BigDecimal money(Context ctx, String amount) {
        // Returns the positive amount, or null after its own toast has shown. Callers only test
        // for null, so no second message appears.
        if (StringUtil.isBlank(amount)) {
            fail(ctx, R.string.validator_amount_empty);
            return null;
        }
        try {
            BigDecimal value = new BigDecimal(amount.trim());
            // Zero and negatives fall through to the wrong-amount message, as does text BigDecimal
            // cannot parse, such as "1,000".
            if (value.signum() > 0) {
                return value;
            }
        } catch (NumberFormatException e) {
            // shown below
        }
        fail(ctx, R.string.validator_amount_wrong);
        return null;
    }

    /**
     * Parses an optional bound without a toast. Blank or unparsable text gives null, which
     * checkMoney treats as no bound.
     */
    private static BigDecimal number(String text) {
        try {
            return StringUtil.isBlank(text) ? null : new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static boolean checkAmount(Context ctx, String amount) {
        // Checks only for a positive, parsable amount, with no bounds.
        return money(ctx, amount) != null;
    }

    /**
     * 购买金额: at least the starting amount unitPrice and, where a limit is set, at most singleLimit
     */
    public static boolean checkAmount(Context ctx, String amount, String unitPrice, String singleLimit) {
        // A single limit that is missing, zero or negative means no upper bound, and unitPrice,
        // when given, is the minimum. With unitPrice 1000 and singleLimit 0, 500 fails the minimum
        // and 2000000 passes.
        BigDecimal max = number(singleLimit);
        return checkMoney(ctx, amount, number(unitPrice), max != null && max.signum() > 0 ? max : null, null);
    }

    /**
     * 赎回金额: min..max and, where multiple is set, a whole multiple of it
     */
    public static boolean checkMoney(Context ctx, String amount, BigDecimal min, BigDecimal max, BigDecimal multiple) {
        BigDecimal value = money(ctx, amount);
        if (value == null) {
            return false;
        }
        // Both bounds are inclusive and use compareTo, so 100 and 100.00 count as equal.
        if (min != null && value.compareTo(min) < 0) {
            return fail(ctx, R.string.validator_amount_min, min.toPlainString());
        }
        if (max != null && value.compareTo(max) > 0) {
            return fail(ctx, R.string.validator_amount_max, max.toPlainString());
        }
        // BigDecimal remainder is exact: with multiple 100, 300 passes and 250 leaves 50 and
        // fails. A multiple of zero or less is ignored.
        if (multiple != null && multiple.signum() > 0 && value.remainder(multiple).signum() != 0) {
            return fail(ctx, R.string.validator_amount_multiple, multiple.toPlainString());
        }
        return true;
    }

    public static boolean checkSurrenderAmount(Context ctx, String amount, BigDecimal min, BigDecimal max,
                                               BigDecimal multiple) {
        return checkMoney(ctx, amount, min, max, multiple);
    }

    /**
     * 赎回金额: min..max and not above the available amount
     */
    public static boolean validateAmount(Context ctx, String amount, BigDecimal min, BigDecimal max,
                                         BigDecimal available) {
        if (!checkMoney(ctx, amount, min, max, null)) {
            return false;
        }
        // amount is known to parse here because checkMoney passed. The cap reuses the max message
        // with the available figure.
        if (available != null && new BigDecimal(amount.trim()).compareTo(available) > 0) {
            return fail(ctx, R.string.validator_amount_max, available.toPlainString());
        }
        return true;
    }
}
