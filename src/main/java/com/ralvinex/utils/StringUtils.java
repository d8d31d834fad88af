package com.ralvinex.utils;

import java.util.Calendar;
import java.util.regex.Pattern;

/**
 * 字符串校验
 */
public final class StringUtils {

    /** Mainland mobile number: 11 digits, "1" then 3-9. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /** Resident ID number: 17 digits and a check character (digit or X). */
    private static final Pattern ID_CARD = Pattern.compile("^\\d{17}[\\dXx]$");

    /** Weights of the first 17 digits in the ID check sum (GB 11643). */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    /** Check character for each value of the weighted sum mod 11. */
    private static final String ID_CHECK_CODES = "10X98765432";

    /** First two digits: the province-level region codes. */
    private static final String[] ID_PROVINCES = {"11", "12", "13", "14", "15", "21", "22", "23",
            "31", "32", "33", "34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51",
            "52", "53", "54", "61", "62", "63", "64", "65", "71", "81", "82", "91"};

    /**
     * Null and "" count as empty; a string of spaces does not.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isPhoneNumberValid(String phone) {
        // matches() tests the whole string, so a "+86" prefix or surrounding spaces fail.
        return phone != null && MOBILE.matcher(phone).matches();
    }

    /**
     * 身份证号校验: an 18-character resident ID number with a known region, a real birth date that
     * is not in the future, and a matching check character.
     */
    public static boolean IDCardValidate(String idCard) {
        // From here on the string is exactly 18 characters and the first 17 are digits; the
        // substring and charAt calls below rely on that.
        if (idCard == null || !ID_CARD.matcher(idCard).matches()) {
            return false;
        }
        if (!isProvinceCode(idCard.substring(0, 2))) {
            return false;
        }
        // Characters 7 to 14 hold the birth date as yyyyMMdd.
        if (!isBirthDate(idCard.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < ID_WEIGHTS.length; i++) {
            // The pattern made these characters digits, so subtracting '0' gives each digit's
            // value.
            sum += (idCard.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // A lower-case x is accepted as X. For example, a sum of 189 gives 189 % 11 = 2, so the
        // check character must be 'X'.
        return Character.toUpperCase(idCard.charAt(17)) == ID_CHECK_CODES.charAt(sum % 11);
    }

    private static boolean isProvinceCode(String code) {
        for (String province : ID_PROVINCES) {
            if (province.equals(code)) {
                return true;
            }
        }
        return false;
    }

    /** yyyyMMdd: a date that exists, from 1900 to today. */
    private static boolean isBirthDate(String yyyyMMdd) {
        // parseInt cannot fail here, because the pattern has already made these eight characters
        // digits.
        int year = Integer.parseInt(yyyyMMdd.substring(0, 4));
        int month = Integer.parseInt(yyyyMMdd.substring(4, 6));
        int day = Integer.parseInt(yyyyMMdd.substring(6, 8));
        if (year < 1900 || month < 1 || month > 12 || day < 1) {
            return false;
        }
        Calendar birth = Calendar.getInstance();
        // Clearing zeroes the time of day, so a birth date of today reads as midnight and is not
        // after now.
        birth.clear();
        // The day is set to 1 first, so getActualMaximum reads the month's real length before any
        // lenient roll-over. For example, 20230229 fails because February 2023 has 28 days.
        birth.set(year, month - 1, 1);
        if (day > birth.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return false;
        }
        birth.set(Calendar.DAY_OF_MONTH, day);
        // A birth date of today passes; tomorrow fails.
        return !birth.after(Calendar.getInstance());
    }
}
