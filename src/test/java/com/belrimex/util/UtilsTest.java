/*
 * Checks three helpers with fixed inputs: exact decimal sums and products of doubles, distance
 * text in metres or kilometres, and mobile number checks.
 */
package com.belrimex.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class UtilsTest {

    @Test
    public void cartTotalsAreExactInDecimal() {
        // A delta of 0 demands the exact double; plain 0.1 + 0.2 gives 0.30000000000000004, so
        // this passes only if sum works in decimal.
        assertEquals(0.3, DoubleUtil.sum(0.1, 0.2), 0);
        assertEquals(3.3, DoubleUtil.mul(3, 1.1), 0);
        // the cart adds count x price for each product
        double total = 0;
        // 3 x 2.35 = 7.05, then 7.05 + 1 x 0.1 = 7.15; each step must be exact for the zero-delta
        // check below.
        total = DoubleUtil.sum(total, DoubleUtil.mul(3, 2.35));
        total = DoubleUtil.sum(total, DoubleUtil.mul(1, 0.1));
        assertEquals(7.15, total, 0);
    }

    @Test
    public void distanceShowsMetresBelowAKilometreElseKilometres() {
        assertEquals("850m", CommonUtils.MToKm("850"));
        // 999.4 m is under 1000, so it shows as whole metres with no decimals.
        assertEquals("999m", CommonUtils.MToKm("999.4"));
        assertEquals("1.0km", CommonUtils.MToKm("1000"));
        assertEquals("1.3km", CommonUtils.MToKm("1250"));
        // 12345.6 m is 12.3456 km, shown with one decimal; 1250 showing 1.3km means a half rounds
        // up.
        assertEquals("12.3km", CommonUtils.MToKm("12345.6"));
    }

    @Test
    public void phoneNumberIsElevenDigitsOfAMobileNumber() {
        assertTrue(CommonUtils.checkPhoneNo("13812345678"));
        assertTrue(CommonUtils.checkPhoneNo("19912345678"));
        assertFalse(CommonUtils.checkPhoneNo("1381234567"));
        assertFalse(CommonUtils.checkPhoneNo("138123456789"));
        // Eleven digits but a second digit of 2 is refused, so the prefix is checked as well as
        // the length and digits.
        assertFalse(CommonUtils.checkPhoneNo("12812345678"));
        assertFalse(CommonUtils.checkPhoneNo("1381234567a"));
        assertFalse(CommonUtils.checkPhoneNo(""));
    }
}
