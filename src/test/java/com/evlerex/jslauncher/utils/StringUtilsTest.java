/*
 * Checks that StringUtils.generateRandom includes both bounds: 1000 draws must hit every value of
 * 0..1 and 1..9, and 100 draws of 5..6 must stay in range.
 */
package com.evlerex.jslauncher.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.TreeSet;

/** Random whole numbers within an inclusive range. */
public class StringUtilsTest {

    @Test
    public void randomNumbersReachBothEndsOfTheRange() {
        TreeSet<Integer> bits = new TreeSet<>();
        TreeSet<Integer> digits = new TreeSet<>();
        for (int i = 0; i < 1000; i++) {
            bits.add(StringUtils.generateRandom(0, 1));
            // A value of 1..9 is missed in 1000 fair draws with chance under 9 × (8/9)^1000, about
            // 1e-50.
            digits.add(StringUtils.generateRandom(1, 9));
        }
        assertEquals("[0, 1]", bits.toString());
        assertEquals("[1, 2, 3, 4, 5, 6, 7, 8, 9]", digits.toString());
        for (int i = 0; i < 100; i++) {
            int n = StringUtils.generateRandom(5, 6);
            assertTrue(n + " in 5..6", n == 5 || n == 6);
        }
    }
}
