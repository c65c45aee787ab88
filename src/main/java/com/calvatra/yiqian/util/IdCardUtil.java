/*
 * Validates and reads mainland 18- and 15-digit ID numbers, and checks a one-letter, nine-digit
 * format against its check digit. A 15-digit number is converted to 18 digits by upgradeIdCard,
 * which inserts a 19xx year and appends a check code. The birth date, age and gender getters run
 * that conversion first, so they can read fixed positions of the 18-digit layout. The 18-digit
 * check passes the first 17 digits through toIntArray, weightedSum and checkCodeOf, then compares
 * the result with the last character. The static block fills the lookup tables of province names
 * and letter values.
 */
package com.calvatra.yiqian.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 说明：18为身份证号码校验工具类
 * 可解析18/15位数身份证号码，15位自动转换为18位校验
 */
public class IdCardUtil
{
    public static final int LENGTH_15 = 15;
    public static final int LENGTH_18 = 18;
    /**
     * 允许的最早出生年份
     * */
    public static final int MIN_BIRTH_YEAR = 1930;
    /**
     * 国家标准行政区划代码中的前两位：省级
     */
    public static final String[] PROVINCE_CODES = new String[]{
            "11", "12", "13", "14", "15", "21", "22", "23",
            "31", "32", "33", "34", "35", "36", "37",
            "41", "42", "43", "44", "45", "46",
            "50", "51", "52", "53", "54",
            "61", "62", "63", "64", "65",
            "71", "81", "82", "91"
    };
    /**
     * 18位身份证校验码计算基准：权重
     */
    public static final int[] WEIGHTS = new int[]{7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * 18位身份证校验码计算基准：当总和模11的运算结果为该数组下标的时候
     * 第18位的校验码为当前下标对应的值
     */
    public static final String[] CHECK_CODES = new String[]{"1", "0", "X", "9", "8", "7", "6", "5", "4", "3", "2"};

    /**
     * Keyed by the two-digit prefix of the number; isValid15Digit rejects a number whose prefix is
     * missing here, and getProvince returns the mapped name.
     */
    public static Map<String, String> PROVINCE_NAMES = new HashMap<>();
    // 台湾身份证首字母对应的数值
    public static Map<String, Integer> LETTER_VALUES = new HashMap<>();
    public static Map<String, Integer> LETTER_CODES = new HashMap<>();

    static {
        // 省或直辖市代码
        PROVINCE_NAMES.put("11", "北京");
        PROVINCE_NAMES.put("12", "天津");
        PROVINCE_NAMES.put("13", "河北");
        PROVINCE_NAMES.put("14", "山西");
        PROVINCE_NAMES.put("15", "内蒙古");

        PROVINCE_NAMES.put("21", "辽宁");
        PROVINCE_NAMES.put("22", "吉林");
        PROVINCE_NAMES.put("23", "黑龙江");

        PROVINCE_NAMES.put("31", "上海");
        PROVINCE_NAMES.put("32", "江苏");
        PROVINCE_NAMES.put("33", "浙江");
        PROVINCE_NAMES.put("34", "安徽");
        PROVINCE_NAMES.put("35", "福建");
        PROVINCE_NAMES.put("36", "江西");
        PROVINCE_NAMES.put("37", "山东");

        PROVINCE_NAMES.put("41", "河南");
        PROVINCE_NAMES.put("42", "湖北");
        PROVINCE_NAMES.put("43", "湖南");
        PROVINCE_NAMES.put("44", "广东");
        PROVINCE_NAMES.put("45", "广西");
        PROVINCE_NAMES.put("46", "海南");

        PROVINCE_NAMES.put("50", "重庆");
        PROVINCE_NAMES.put("51", "四川");
        PROVINCE_NAMES.put("52", "贵州");
        PROVINCE_NAMES.put("53", "云南");
        PROVINCE_NAMES.put("54", "西藏");

        PROVINCE_NAMES.put("61", "陕西");
        PROVINCE_NAMES.put("62", "甘肃");
        PROVINCE_NAMES.put("63", "青海");
        PROVINCE_NAMES.put("64", "宁夏");
        PROVINCE_NAMES.put("65", "新疆");

        PROVINCE_NAMES.put("71", "台湾");
        PROVINCE_NAMES.put("81", "香港");
        PROVINCE_NAMES.put("82", "澳门");
        PROVINCE_NAMES.put("91", "国外");

        LETTER_VALUES.put("A", 10);
        LETTER_VALUES.put("B", 11);
        LETTER_VALUES.put("C", 12);
        LETTER_VALUES.put("D", 13);
        LETTER_VALUES.put("E", 14);
        LETTER_VALUES.put("F", 15);
        LETTER_VALUES.put("G", 16);
        LETTER_VALUES.put("H", 17);
        LETTER_VALUES.put("J", 18);
        LETTER_VALUES.put("K", 19);
        LETTER_VALUES.put("L", 20);
        LETTER_VALUES.put("M", 21);
        LETTER_VALUES.put("N", 22);
        LETTER_VALUES.put("P", 23);
        LETTER_VALUES.put("Q", 24);
        LETTER_VALUES.put("R", 25);
        LETTER_VALUES.put("S", 26);
        LETTER_VALUES.put("T", 27);
        LETTER_VALUES.put("U", 28);
        LETTER_VALUES.put("V", 29);

        LETTER_VALUES.put("X", 30);
        LETTER_VALUES.put("Y", 31);
        LETTER_VALUES.put("W", 32);
        LETTER_VALUES.put("Z", 33);
        LETTER_VALUES.put("I", 34);
        LETTER_VALUES.put("O", 35);

        LETTER_CODES.put("A", 1);
        LETTER_CODES.put("B", 2);
        LETTER_CODES.put("C", 3);
        LETTER_CODES.put("R", 18);
        LETTER_CODES.put("U", 21);
        LETTER_CODES.put("Z", 26);
        LETTER_CODES.put("X", 24);
        LETTER_CODES.put("W", 23);
        LETTER_CODES.put("O", 15);
        LETTER_CODES.put("N", 14);
    }

    /**
     * 将15位身份证号码升级为18位
     */
    public static String upgradeIdCard(String idCard) {
        String upgradedIdCard = null;
        // Only a 15-character string of digits is upgraded; any other input returns null.
        // Positions 6-11 hold the birth date as YYMMDD.
        if (idCard.length() == LENGTH_15 && isNumeric(idCard)) {
            String birthDay = idCard.substring(6, 12);
            Date birthDate = null;
            try {
                // A 15-digit number carries only the last two digits of a 19xx year, so "19" is
                // prefixed before parsing.
                birthDate = new SimpleDateFormat("yyyyMMdd").parse("19" + birthDay);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Calendar c = Calendar.getInstance();
            if (birthDate != null)
                c.setTime(birthDate);
            // If parsing failed, the Calendar still holds the current time, so the current year is
            // inserted.
            String year = String.valueOf(c.get(Calendar.YEAR));
            // substring(8) skips the two-digit year, so 6 area digits, the 4-digit year, 4 MMDD
            // digits and the 3 remaining digits make 17 characters, ready for the check code;
            // 110105800101123 becomes 11010519800101123.
            upgradedIdCard = idCard.substring(0, 6) + year + idCard.substring(8);
            char[] cArr = upgradedIdCard.toCharArray();
            if (cArr != null) {
                int[] iCard = toIntArray(cArr);
                int iSum17 = weightedSum(iCard);
                String iSum17Str = checkCodeOf(iSum17);
                // An empty check code, which only a negative sum produces, turns the result into
                // null.
                if (iSum17Str.length() > 0)
                    upgradedIdCard += iSum17Str;
                else
                    upgradedIdCard = null;
            }
        }
        return upgradedIdCard;
    }

    /**
     * 校验18位或15位身份证号码，18位的校验码可能为X
     */
    public static boolean isValidIdCard(String idCard) {
    	// Surrounding whitespace is ignored, and the 15-digit rule is tried only when the 18-digit
    	// rule fails.
    	idCard = idCard.trim();
    	return isValid18Digit(idCard) || isValid15Digit(idCard);
    }
    
    /**
     * 18位身份证是否正确
     */
    public static boolean isValid18Digit(String idCard){
    	boolean sfzzq=true;
    	if (idCard.length() != LENGTH_18) {
            sfzzq = false;
    	}else{
    		// Only length, the digit content of the first 17 characters and the check character
    		// are tested; the province and birth date are not checked for 18-digit numbers.
    		String code = idCard.substring(0, 17);
            String lastOneCode = idCard.substring(17, 18);
            if (isNumeric(code)) {
                char[] cArr = code.toCharArray();
                if (cArr != null) {
                    int iSum17 = weightedSum(toIntArray(cArr));
                    String checkCode = checkCodeOf(iSum17);
                    if (checkCode.length() > 0) {
                        // The comparison ignores case, so an X in the input matches the lowercase
                        // x that checkCodeOf returns.
                        if (!checkCode.equalsIgnoreCase(lastOneCode))
                            sfzzq = false;
                    } else
                    	sfzzq = false;
                }
            } else {
                sfzzq = false;
            }
    	}
    	return sfzzq;
    }
    /**
     * 15位身份证是否正确
     */
    public static boolean isValid15Digit(String idCard){
    	// 15位为纯数字，但无法区分2000年代
    	if (idCard.length() != LENGTH_15)
    		return false;
    	if(!isNumeric(idCard))
    		return false;
    	// A 15-digit number passes only if its first two digits are a key of PROVINCE_NAMES and
    	// its 19YY year, month and day form a date that isValidDate accepts.
    	String local = idCard.substring(0, 2);
    	if(PROVINCE_NAMES.get(local) == null)
    		return false;
    	String birthDay = idCard.substring(6, 12);
    	Date birthDate = null;
    	try {
    		// Only the year is parsed, with "19" prefixed to the two digits as in upgradeIdCard.
    		birthDate = new SimpleDateFormat("yyyy").parse("19" + birthDay.substring(0, 2));
    	} catch (ParseException e) {
    		e.printStackTrace();
    	}
    	Calendar c = Calendar.getInstance();
    	if(birthDate!=null)
    		c.setTime(birthDate);
    	int year = c.get(Calendar.YEAR);
    	// Month and day come from positions 2-3 and 4-5 of the YYMMDD block; the digit check above
    	// keeps Integer.valueOf from failing.
    	int month = Integer.valueOf(birthDay.substring(2, 4)).intValue();
    	int day = Integer.valueOf(birthDay.substring(4, 6)).intValue();
    	return isValidDate(year, month, day);
    }

    /**
     * 台湾身份证：1个字母 + 9个数字
     * 首个字母按对照表转为两位数，校验和 = 十位数字 + 9*个位数字 + 第2-9位依次乘以8到1之和
     * 最后一位为校验码：校验和%10为0时为0，否则为 10 - 校验和%10
     * @param twId 中国台湾身份证
     */
    public static boolean isValidTwId(String twId) {
        // Expects at least 10 characters: a letter, eight digits at positions 1-8 and a check
        // digit at position 9. A letter missing from LETTER_VALUES leaves iSum null, and unboxing
        // it throws.
        String areaCode = twId.substring(0, 1);
        String code = twId.substring(1, 9);
        String lastCode = twId.substring(9, 10);

        Integer iSum = LETTER_VALUES.get(areaCode);

        // The letter's two-digit value contributes its tens digit plus nine times its units digit;
        // for A (10) that is 1 + 0*9 = 1.
        iSum = iSum/10 + (iSum % 10)*9;

        char[] cArr = code.toCharArray();
        Integer iFlag = 8;
        // The eight digits are weighted 8 down to 1 in order.
        for (char c: cArr) {
            iSum += Integer.valueOf("" + c) * iFlag;
            iFlag--;
        }
        // A total of 127 gives 127 % 10 = 7, so the last digit must be 10 - 7 = 3; a total ending
        // in 0 requires 0.
        iSum = iSum % 10 == 0 ? 0 : (10 - (iSum % 10));
        return iSum == Integer.valueOf(lastCode).intValue();
    }

    /**
     * 将身份证中的前17位字符逐个转为整数
     */
    public static int[] toIntArray(char[] cArr) {
        // The array always has 17 slots: shorter input leaves trailing zeros, longer input throws
        // ArrayIndexOutOfBoundsException, and a non-digit ends the loop with the remaining slots
        // left at 0.
        int[] iCard = new int[17];
        try {
            for (int i = 0, length = cArr.length; i < length; i++) {
                iCard[i] = Integer.parseInt(String.valueOf(cArr[i]));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return iCard;
    }

    /**
     * 第18位身份证校验码计算
     * @param iCard 18位身份证号码的前17位整数数组
     * @return 前17位组合计算的加权和
     */
    public static int weightedSum(int[] iCard) {
        int sum = 0;
        // Only an array of the same length as WEIGHTS (17) is summed; any other length returns 0.
        // The inner loop adds only where i == j, so the result is the sum of iCard[i] *
        // WEIGHTS[i]; leading digits 1, 1, 0 contribute 7 + 9 + 0 = 16.
        if (WEIGHTS.length == iCard.length) {
            for (int i = 0; i < iCard.length; i++) {
                for (int j = 0; j < WEIGHTS.length; j++) {
                    if(i == j)
                        sum += iCard[i] * WEIGHTS[i];
                }
            }
        }
        return sum;
    }

    /**
     * 获取第18位的校验码
     * @param sum11BaseLine 前17位组合计算的加权和
     * @return 第18位校验码
     */
    public static String checkCodeOf(int sum11BaseLine) {
        String checkCode = "";
        // The remainder selects the check character in the same order as CHECK_CODES, except that
        // 2 gives a lowercase x. A sum of 200 gives 200 % 11 = 2, so x; a sum of 198 gives 0, so
        // 1. A negative sum leaves a negative remainder that matches no case, so the result is
        // empty.
        switch (sum11BaseLine % 11) {
            case 0:
                checkCode = "1";
                break;
            case 1:
                checkCode = "0";
                break;
            case 2:
                checkCode = "x";
                break;
            case 3:
                checkCode = "9";
                break;
            case 4:
                checkCode = "8";
                break;
            case 5:
                checkCode = "7";
                break;
            case 6:
                checkCode = "6";
                break;
            case 7:
                checkCode = "5";
                break;
            case 8:
                checkCode = "4";
                break;
            case 9:
                checkCode = "3";
                break;
            case 10:
                checkCode = "2";
                break;
        }
        return checkCode;
    }

    /**
     * 根据身份证号码获取年龄
     * @param idCard 身份证号码
     */
    public static int getAge(String idCard) {
        // After the conversion, positions 6-9 hold the four-digit year and positions 10-13 hold
        // MMDD.
        if (idCard.length() == LENGTH_15) {
            idCard = upgradeIdCard(idCard);
        }
        String birthDay = idCard.substring(6, 10);
        // The age is the calendar year minus the birth year, less one if the birthday has not
        // yet occurred this year.
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - Integer.valueOf(birthDay).intValue();
        int monthDay = Integer.valueOf(idCard.substring(10, 14)).intValue();
        // Calendar.MONTH counts from 0, hence the +1. Today becomes month*100+day and is compared
        // with MMDD: someone born on 15 August (815) checked on 10 March (310) has not yet had a
        // birthday, so one year is subtracted.
        if ((now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH) < monthDay)
            age--;
        return age;
    }

    /**
     * 从身份证号码获取出生日期
     * @param idCard 身份证号码
     */
    public static String getBirthDate(String idCard) {
        Integer idLength = idCard.length();
        // Shorter than 15 returns null, exactly 15 is upgraded, and longer input is sliced as it
        // is, giving the 8-character YYYYMMDD block at positions 6-13.
        if(idLength < LENGTH_15)
            return null;
        if (idLength == LENGTH_15) {
            idCard = upgradeIdCard(idCard);
        }
        return idCard.substring(6, 14);
    }

    /**
     * 从身份证号码获取出生年份
     * @param idCard 身份证号码
     */
    public static Short getBirthYear(String idCard) {
        Integer idLength = idCard.length();
        if(idLength < LENGTH_15)
            return null;
        if (idLength == LENGTH_15) {
            idCard = upgradeIdCard(idCard);
        }
        // Positions 6-9 of the 18-digit layout hold the four-digit year.
        return Short.valueOf(idCard.substring(6, 10));
    }

    /**
     * 从身份证号码获取出生的月份
     * @param idCard 身份证号码
     * */
    public static Short getBirthMonth(String idCard) {
        Integer idLength = idCard.length();
        if(idLength < LENGTH_15)
            return null;
        if (idLength == LENGTH_15) {
            idCard = upgradeIdCard(idCard);
        }
        // Short.valueOf drops the leading zero, so month 03 comes back as 3.
        return Short.valueOf(idCard.substring(10, 12));
    }

    /**
     * 从身份证中获取出生日
     * @param idCard 身份证号码
     * */
    public static Short getBirthDay(String idCard) {
        Integer idLength = idCard.length();
        if(idLength < LENGTH_15)
            return null;
        if (idLength == LENGTH_15) {
            idCard = upgradeIdCard(idCard);
        }
        return Short.valueOf(idCard.substring(12, 14));
    }

    /**
     * 获取性别
     * @param idCard 身份证号码
     * @return M : 男, F : 女
     */
    public static String getGender(String idCard) {
        if (idCard.length() == LENGTH_15) {
            idCard = upgradeIdCard(idCard);
        }
        String sCardNum = idCard.substring(16, 17);
        // The character at index 16 decides: odd gives M, even gives F. For a 15-digit number this
        // is its last digit, which the upgrade moves from index 14 to index 16.
        if (Integer.parseInt(sCardNum) % 2 != 0) {
            return "M";
        } else {
            return "F";
        }
    }

    /**
     * 获取省级编码对应的行政名称
     * @param idCard 身份证号码
     */
    public static String getProvince(String idCard) {
        String province = "";
        String provinceCode ="";
        int cardLength = idCard.length();
        // Only 15 or 18 characters yield a code; otherwise the empty code matches no key and null
        // is returned, as it is for an unknown prefix.
        if (cardLength == LENGTH_15 || cardLength == LENGTH_18) {
            provinceCode = idCard.substring(0, 2);
        }
        province = PROVINCE_NAMES.get(provinceCode);
        return province;
    }

    public static boolean isNumeric(String str){
        // The pattern allows zero digits, so an empty string counts as numeric.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * 根据给出的参数判断是否为合理的日期
     */
    public static boolean isValidDate(int year, int month, int day) {
        boolean isValid = false;
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        // The year must be from MIN_BIRTH_YEAR up to the year before the current one, so a birth
        // in the current year is rejected.
        if (year >= MIN_BIRTH_YEAR && year < thisYear) {
            if (month >= 1 && month <= 12) {
                int maxDays;
                switch (month) {
                    case 4:
                    case 6:
                    case 9:
                    case 11:
                        maxDays = 30;
                        break;
                    // The leap test is the Gregorian rule (divisible by 4 but not by 100, or
                    // divisible by 400), so 2000 and 1996 allow 29 February.
                    case 2:
                        //Feb has it's 28st or 29nd, depend on the year is 闰年 or not
                        maxDays = (year % 4 == 0 && year % 100 != 0 || year % 400 == 0)
                                && year > MIN_BIRTH_YEAR && year < thisYear ? 29 : 28;
                        break;
                    default:
                        maxDays = 31;
                        break;
                }
                // The day must lie between 1 and the month's length; 31 April fails.
                if (day >= 1 && day <= maxDays)
                    isValid = true;
            }
        }
        return isValid;
    }
}
