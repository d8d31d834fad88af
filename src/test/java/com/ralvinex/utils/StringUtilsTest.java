package com.ralvinex.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilsTest {

    @Test
    public void mainlandMobileNumbers() {
        assertTrue(StringUtils.isPhoneNumberValid("13812345678"));
        assertFalse(StringUtils.isPhoneNumberValid("12812345678"));  // no 12x prefix
        assertFalse(StringUtils.isPhoneNumberValid("1381234567"));   // 10 digits
        assertFalse(StringUtils.isPhoneNumberValid("1381234567a"));
        // null gives false rather than throwing.
        assertFalse(StringUtils.isPhoneNumberValid(null));
    }

    /**
     * An 18-character number passes only with a real date, a known region and the right check
     * character. Only the last character may be X.
     */
    @Test
    public void idCardNumbers() {
        assertTrue(StringUtils.IDCardValidate("11010519491231002X"));
        assertTrue(StringUtils.IDCardValidate("310115200002290013")); // 29 Feb of a leap year
        assertFalse(StringUtils.IDCardValidate("110105194912310021")); // wrong check character
        assertFalse(StringUtils.IDCardValidate("110105194912310"));    // old 15-digit form
        assertFalse(StringUtils.IDCardValidate("1101051949123100X2")); // X not last
        // null gives false rather than throwing.
        assertFalse(StringUtils.IDCardValidate(null));
        // check characters below are right for the digits; the date or region is not
        assertFalse(StringUtils.IDCardValidate("310115200102290010")); // 29 Feb 2001
        assertFalse(StringUtils.IDCardValidate("990115199003071235")); // region 99
    }
}
