/*
 * Plain JUnit checks, with no Robolectric runner, of TntUtil's mobile, phone and password
 * validators at their boundaries, including null and empty input.
 */
package com.alderel.watch.timo.utils;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The phone and password rules that register, login, reset and the contact editors check.
 */
public class TntUtilTest {

    @Test
    public void mobileNumberIsElevenDigitsStartingWith13To19() {
        // A 13 prefix is accepted and a 12 prefix rejected; 10 digits, 12 digits and a letter
        // fail; null gives false rather than throwing.
        assertTrue(TntUtil.isMobile("13812345678"));
        assertFalse(TntUtil.isMobile("12812345678"));
        assertFalse(TntUtil.isMobile("1381234567"));
        assertFalse(TntUtil.isMobile("138123456789"));
        assertFalse(TntUtil.isMobile("1381234567a"));
        assertFalse(TntUtil.isMobile(null));
    }

    @Test
    public void phoneNumberTakesAPlusAndThreeToTwentyDigits() {
        // A leading plus is accepted; three digits pass and two fail; a hyphen or an empty string
        // fails.
        assertTrue(TntUtil.isPhoneNumber("+8613812345678"));
        assertTrue(TntUtil.isPhoneNumber("110"));
        assertFalse(TntUtil.isPhoneNumber("12"));
        assertFalse(TntUtil.isPhoneNumber("010-1234567"));
        assertFalse(TntUtil.isPhoneNumber(""));
    }

    @Test
    public void passwordIsSixToSixteenLettersOrDigits() {
        // 6 and 16 characters pass, 5 and 17 fail, a space fails, and null gives false.
        assertTrue(TntUtil.isNewLigalPsw("abc123"));
        assertTrue(TntUtil.isNewLigalPsw("Abcdefgh12345678"));
        assertFalse(TntUtil.isNewLigalPsw("abc12"));
        assertFalse(TntUtil.isNewLigalPsw("Abcdefgh123456789"));
        assertFalse(TntUtil.isNewLigalPsw("abc 123"));
        assertFalse(TntUtil.isNewLigalPsw(null));
    }
}
