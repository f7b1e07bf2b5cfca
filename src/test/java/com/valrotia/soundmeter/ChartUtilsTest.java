/*
 * Pins the range ChartUtils derives from readings. No readings give all zeros, and in these cases
 * the range runs from the lower of 0 and the smallest spl up to the largest spl, with avg the
 * midpoint.
 */
package com.valrotia.soundmeter;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class ChartUtilsTest {

    private static void assertRange(float min, float avg, float max, Decibel... decibels) {
        ChartUtils.MinAvgMax range = ChartUtils.getYAxisMaxValue(new ArrayList<>(Arrays.asList(decibels)));
        assertEquals(min, range.min, 0);
        assertEquals(avg, range.avg, 0);
        assertEquals(max, range.max, 0);
    }

    @Test
    public void yAxisRange() {
        assertRange(0, 0, 0);
        assertRange(0, 35, 70, new Decibel(1, -30, 40), new Decibel(2, -10, 70), new Decibel(3, -20, 55));
        // The spl values -10 and 90 give a midpoint of 40.
        assertRange(-10, 40, 90, new Decibel(1, -1, 90), new Decibel(2, -100, -10));
    }
}
