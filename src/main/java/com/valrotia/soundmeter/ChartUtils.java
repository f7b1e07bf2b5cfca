/*
 * Derives a y-axis range from the spl values of a sample list and returns it as a MinAvgMax
 * holder.
 */
package com.valrotia.soundmeter;

import java.util.ArrayList;

public class ChartUtils {

    // Gets the y axis max values
    static MinAvgMax getYAxisMaxValue(ArrayList<Decibel> decibels) {
        // Both bounds start at 0, so min never rises above 0 and max never drops below 0; an empty
        // list gives 0, 0, 0.
        float min = 0;
        float max = 0;
        for (int i = 0; i < decibels.size(); i++) {
            final int spl = decibels.get(i).getSpl();
            if (spl > max) {
                max = spl;
            } else if (spl < min) {
                min = spl;
            }
        }
        MinAvgMax range = new MinAvgMax();
        range.min = min;
        range.avg = avg(min, max);
        range.max = max;
        return range;
    }


    public static class MinAvgMax {
        public float min = 0;
        public float avg = 0;
        public float max = 0;
    }

    static float avg(float min, float max) {
        // Halves are added, so min -10 and max 90 give -5 + 45 = 40.
        return min / 2 + max / 2;
    }

}
