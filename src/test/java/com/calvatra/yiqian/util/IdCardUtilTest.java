/*
 * Pins IdCardUtil's rules for 18- and 15-digit resident ID numbers and Taiwan IDs: trimming,
 * check-code case, province and date checks, upgrading, birth date, gender and the Taiwan check
 * digit.
 */
package com.calvatra.yiqian.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IdCardUtilTest {

    @Test
    public void eighteenDigitNumberPassesOnlyWithItsCheckCode() {
        assertTrue(IdCardUtil.isValidIdCard(" 11010519491231002X "));
        assertTrue(IdCardUtil.isValidIdCard("11010519491231002x"));
        // The 17 leading digits give a weighted sum of 167, which is 2 mod 11, and remainder 2
        // maps to X, so a final 1 fails.
        assertFalse(IdCardUtil.isValidIdCard("110105194912310021"));
        assertFalse(IdCardUtil.isValidIdCard("1101051949123100AX"));
        assertFalse(IdCardUtil.isValidIdCard("11010519491231002"));
    }

    @Test
    public void fifteenDigitNumberNeedsKnownProvinceAndRealDate() {
        assertTrue(IdCardUtil.isValidIdCard("110105491231002"));
        assertTrue(IdCardUtil.isValidIdCard("110105410101002")); // 1941, whatever year it is now
        assertFalse(IdCardUtil.isValidIdCard("990105491231002"));
        assertFalse(IdCardUtil.isValidIdCard("110105490230002"));
    }

    @Test
    public void fifteenDigitNumberUpgradesWithCentury() {
        assertEquals("11010519491231002X", IdCardUtil.upgradeIdCard("110105491231002").toUpperCase());
        assertEquals("19491231", IdCardUtil.getBirthDate("110105491231002"));
        assertEquals("19410101", IdCardUtil.getBirthDate("110105410101002"));
        // The 17th digit, 2, is even, which reads as female.
        assertEquals("F", IdCardUtil.getGender("11010519491231002X"));
    }

    @Test
    public void taiwanIdChecksItsLastDigit() {
        // A counts as 10: 1 + 0×9 + 120 from the eight digits weighted 8 to 1 + 9 gives 130, a
        // multiple of 10. Ending in 8 gives 129 and fails.
        assertTrue(IdCardUtil.isValidTwId("A123456789"));
        assertFalse(IdCardUtil.isValidTwId("A123456788"));
    }
}
