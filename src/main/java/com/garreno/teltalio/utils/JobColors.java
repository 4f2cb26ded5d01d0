/*
 * Converts between the seven job color names (white, red, purple, green, yellow, orange, blue) and
 * their color resources. getJobColor turns a name into a color int, getJobColorName turns a color
 * int back into a name, and getJobColorHex turns a name into a "#RRGGBB" string. All three share
 * one name set, so adding a color needs a case in each. Every method first throws if resources is
 * null.
 */
package com.garreno.teltalio.utils;

import android.content.res.Resources;

import androidx.core.content.res.ResourcesCompat;

import com.garreno.teltalio.R;

import kotlin.jvm.internal.Intrinsics;

public abstract class JobColors {
    /**
     * Resolves the name without a theme, since null is passed. A null or unrecognized name,
     * including other capitalization such as "Red", falls back to the primary color.
     */
    public static final int getJobColor(Resources resources, String key) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(resources, "<this>");
        // A switch on a null String throws NullPointerException, so null is handled first.
        if (key == null) {
            return ResourcesCompat.getColor(resources, R.color.primary, null);
        }
        int color;
        switch (key) {
            case "white":
                color = ResourcesCompat.getColor(resources, R.color.job_white, null);
                break;
            case "red":
                color = ResourcesCompat.getColor(resources, R.color.job_red, null);
                break;
            case "purple":
                color = ResourcesCompat.getColor(resources, R.color.job_purple, null);
                break;
            case "green":
                color = ResourcesCompat.getColor(resources, R.color.job_green, null);
                break;
            case "yellow":
                color = ResourcesCompat.getColor(resources, R.color.job_yellow, null);
                break;
            case "orange":
                color = ResourcesCompat.getColor(resources, R.color.job_orange, null);
                break;
            case "blue":
                color = ResourcesCompat.getColor(resources, R.color.job_blue, null);
                break;
            default:
                color = ResourcesCompat.getColor(resources, R.color.primary, null);
                break;
        }
        return color;
    }

    /**
     * Compares the color with each resolved job color in turn and returns the first matching name,
     * so if two resources resolve to the same value the earlier name wins. The full int including
     * alpha is compared. A null color or one matching no job color gives an empty string.
     */
    public static final String getJobColorName(Resources resources, Integer color) {
        Intrinsics.checkNotNullParameter(resources, "<this>");
        if (color != null && color.intValue() == ResourcesCompat.getColor(resources, R.color.job_white, null)) {
            return "white";
        }
        if (color != null && color.intValue() == ResourcesCompat.getColor(resources, R.color.job_red, null)) {
            return "red";
        }
        if (color != null && color.intValue() == ResourcesCompat.getColor(resources, R.color.job_purple, null)) {
            return "purple";
        }
        if (color != null && color.intValue() == ResourcesCompat.getColor(resources, R.color.job_green, null)) {
            return "green";
        }
        if (color != null && color.intValue() == ResourcesCompat.getColor(resources, R.color.job_yellow, null)) {
            return "yellow";
        }
        if (color != null && color.intValue() == ResourcesCompat.getColor(resources, R.color.job_orange, null)) {
            return "orange";
        }
        return (color != null && color.intValue() == ResourcesCompat.getColor(resources, R.color.job_blue, null)) ? "blue" : "";
    }

    /**
     * Produces the six-digit uppercase hex form. Masking with 16777215 (0xFFFFFF) drops the alpha
     * byte, e.g. 0xFFE53935 gives "#E53935".
     */
    public static final String getJobColorHex(Resources resources, String key) {
        Intrinsics.checkNotNullParameter(resources, "<this>");
        // Guards the switch below, which would throw on a null key.
        if (key != null) {
            String result;
            switch (key) {
                case "white":
                    result = String.format("#%06X", Integer.valueOf(ResourcesCompat.getColor(resources, R.color.job_white, null) & 16777215));
                    Intrinsics.checkNotNullExpressionValue(result, "format(format, *args)");
                    return result;
                case "red":
                    result = String.format("#%06X", Integer.valueOf(ResourcesCompat.getColor(resources, R.color.job_red, null) & 16777215));
                    Intrinsics.checkNotNullExpressionValue(result, "format(format, *args)");
                    return result;
                case "purple":
                    result = String.format("#%06X", Integer.valueOf(ResourcesCompat.getColor(resources, R.color.job_purple, null) & 16777215));
                    Intrinsics.checkNotNullExpressionValue(result, "format(format, *args)");
                    return result;
                case "green":
                    result = String.format("#%06X", Integer.valueOf(ResourcesCompat.getColor(resources, R.color.job_green, null) & 16777215));
                    Intrinsics.checkNotNullExpressionValue(result, "format(format, *args)");
                    return result;
                case "yellow":
                    result = String.format("#%06X", Integer.valueOf(ResourcesCompat.getColor(resources, R.color.job_yellow, null) & 16777215));
                    Intrinsics.checkNotNullExpressionValue(result, "format(format, *args)");
                    return result;
                case "orange":
                    result = String.format("#%06X", Integer.valueOf(ResourcesCompat.getColor(resources, R.color.job_orange, null) & 16777215));
                    Intrinsics.checkNotNullExpressionValue(result, "format(format, *args)");
                    return result;
                case "blue":
                    result = String.format("#%06X", Integer.valueOf(ResourcesCompat.getColor(resources, R.color.job_blue, null) & 16777215));
                    Intrinsics.checkNotNullExpressionValue(result, "format(format, *args)");
                    return result;
            }
        }
        // Reached when key is null or matches no case, since every case returns; the white
        // resource is not read here.
        return "#FFFFFF";
    }
}
