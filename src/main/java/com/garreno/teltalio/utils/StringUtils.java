/*
 * Static string helpers for hex encoding, locale-aware formatting, regex splitting and matching,
 * joining, padding, path names and colored spans.
 */
package com.garreno.teltalio.utils;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public abstract class StringUtils  {

    /**
     * Each byte becomes two uppercase hex digits, high nibble first. Masking before the shift
     * keeps the sign bit from producing a negative index, e.g. byte -1 gives "FF" and 10 gives
     * "0A".
     */
    public static String toHex(byte[] buffer) {
        String hash = "";
        String[] hexChars = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F"};
        for (int l = 0; l < buffer.length ; l++) {
            hash += hexChars[(buffer[l] & 0xF0) >> 4];
            hash += hexChars[buffer[l] & 0x0F];
        }
        return hash;
    }

    /**
     * Uses the device locale, so formatDouble(1.5, "%.2f") can give "1,50" instead of "1.50".
     */
    public static String formatDouble(double d, String format) {
        return String.format(Locale.getDefault(), format, d);
    }

    /**
     * The separator is a regex and trailing empty parts are dropped, e.g. split(".", "a.b")
     * returns an empty array.
     */
    public static String[] split(String separator, String s) {
        return s.split(separator);
    }

    public static SpannableStringBuilder colorSpan(String text, int color, int start, int end) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);

        // Inclusive at both ends, so text inserted at either edge also takes the color. start and
        // end must lie within text.
        spannable.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spannable;
    }

    public static String[] splitCoordinates(String coordinates) {
        String delimiter = " ";

        // Splitting a single space on a space yields an empty array, the result for null or
        // unusable input.
        String[] defaultRet = delimiter.split(delimiter);

        if (!(coordinates instanceof String)) {
            return defaultRet;
        }

        String[] delimiters = {",", " "};

        // Comma is tried before space, and a delimiter wins only with exactly two parts. "53.3,
        // -6.2" splits on the comma but keeps the leading space.
        for (String d : delimiters) {
            String[] tmp = coordinates.split(d);
            if (tmp.length == 2) {
                return tmp;
            }
        }

        return defaultRet;
    }

    public static List findAll(String input, String pattern) {
        List matches = new ArrayList<>();

        try {
            Matcher matcher = Pattern.compile(pattern).matcher(input);

            while (matcher.find()) {
                // Zero-length matches, such as those "a*" finds between characters, are skipped. A
                // bad pattern is logged and gives an empty list.
                if (matcher.group().length() != 0) {
                    matches.add(matcher.group());
                }
            }

        } catch (PatternSyntaxException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return matches;
    }

    public static String findFirstGroup(String input, String pattern) {
        String ret = "";

        try {
            Matcher matcher = Pattern.compile(pattern).matcher(input);

            if (matcher.find()) {
                // Gives "" with no match or no group 1 in the pattern, and null when group 1 did
                // not take part.
                ret = matcher.group(1);
            }

        } catch (PatternSyntaxException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return ret;
    }

    public static  String joinArray(String[] array, String glue) {
        String s = "";

        for (int i = 0; i < array.length; i++) {
            if (i != 0) {
                s += glue;
            }
            s += array[i];
        }

        return s;
    }

    public static String joinList(List list, String glue) {
        StringBuilder sb = new StringBuilder();

        Iterator iterator = list.iterator();
        while(iterator.hasNext()) {
            sb.append(iterator.next());
            if(iterator.hasNext()) {
                sb.append(glue);
            }
        }

        return sb.toString();
    }

    /**
     * Prefixes zeros up to the length, e.g. ("7", 3) gives "007"; longer input is returned as is.
     */
    public static String padLeft(String input, int desiredLength) {
        StringBuilder sb = new StringBuilder(input);
        while (sb.length() < desiredLength) {
            sb.insert(0, '0');
        }

        return sb.toString();
    }

    public static String baseName(String url) {
        // Drops everything through the last "/", then through the last "\", e.g. "a/b\c.txt" gives
        // "c.txt".
        String name = url.substring(url.lastIndexOf("/")+1);
        return name.substring(name.lastIndexOf("\\")+1);
    }

    /**
     * The name between the last "/" and the last "." after it, e.g. "icons/pump.png" gives "pump";
     * without such a ".", the name runs to the end.
     */
    public static String fileNameWithoutExtension(String path) {
        int nameStart = path.lastIndexOf("/") + 1;
        int nameEnd = path.lastIndexOf(".");
        return path.substring(nameStart, nameEnd >= nameStart ? nameEnd : path.length());
    }
}
