/*
 * Whole-number percentages and decimal truncation for progress values, computed in floating point.
 */
package com.garreno.teltalio.utils;

public abstract class ProgressUtils {

    /**
     * The result is truncated, so 1 of 3 gives 33.33 and then 33. A total of 0 gives infinity,
     * which casts to Integer.MAX_VALUE for a positive part, while 0 of 0 gives NaN, which casts to
     * 0.
     */
    public static int percentInt(int part, int total) {
        float percentPart = ((float) part * (float) 100);
        return (int) (percentPart / (float) total);
    }

    public static int percentLong(long part, long total) {
        float percentPart = ((float) part * (float) 100);
        return (int) (percentPart / (float) total);
    }

    /**
     * Truncates toward zero rather than rounding: (2.567, 2) goes 256.7, then 256, then 2.56, and
     * -2.567 gives -2.56.
     */
    public static double roundToDecimals(double d, int decimals) {
        int temp = (int)(d * Math.pow(10 , decimals));
        return ((double)temp)/Math.pow(10 , decimals);
    }
}
