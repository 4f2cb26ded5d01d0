/*
 * Finds date-like substrings in a text and returns each as a DateMatch carrying day, month, year,
 * separator and inclusive start and end indexes. find() runs two scans over every substring: one
 * for runs of six to eight digits split into day, month and year, and one for day-month-year or
 * year-month-day with a repeated separator. Both scans check candidates with parseDate, which
 * rejects out-of-range parts. Overlapping and duplicate readings are all kept.
 */
package finders;

import match.DateMatch;
import scan.ScanContext;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Searches dates, even in a long string
 */

public final class DateFinder implements Finder {

    /**
     * Whole-substring match of day, separator, month, the same separator again through the
     * backreference, then a year from 1900 to 2019 or any two digits. 1.2.99 matches, 1.2-99 does
     * not.
     */
    private static final Pattern DMY_DATE_PATTERN = Pattern.compile("^(\\d{1,2})(\\s|-|/|\\\\|_|\\.)(\\d{1,2})\\2(19\\d{2}|200\\d|201\\d|\\d{2})$");
    /**
     * Year-first form with the same separator rule. A string such as 10.11.12 matches both
     * patterns and yields two dates, one with day 10 and one with day 12.
     */
    private static final Pattern YMD_DATE_PATTERN = Pattern.compile("^(19\\d{2}|200\\d|201\\d|\\d{2})(\\s|-|/|\\\\|_|\\.)(\\d{1,2})\\2(\\d{1,2})$");
    private static final Pattern COMPACT_DATE_PATTERN = Pattern.compile("^\\d{6,8}$");

    private static ParsedDate parseDate(String datePart, String monthPart, String yearPart) {
        try {
            int day = Integer.parseInt(datePart);
            int month = Integer.parseInt(monthPart);
            int year = Integer.parseInt(yearPart);

            // Checks ranges only, not days per month, so 31/2 passes. Two-digit years are kept as
            // written, and year 0, as from 00, is rejected.
            if (day > 0 && day <= 31 && month > 0 && month <= 12 && year > 0 &&
                    (year < 100 || (year >= 1900 && year <= 2019))) {
                return new ParsedDate(day, month, year);
            }
        } catch (NumberFormatException e) {
        }
        return null;
    }

    private static ArrayList findDelimitedDates(ScanContext ctx, String text) {
        ArrayList dates = new ArrayList();

        // Tries every substring of length six or more, the length of the shortest match such as
        // 1-2-99, so the work grows with the square of the text length.
        for (int start = 0; start < text.length(); start++) {
            for (int end = start + 6; end <= text.length(); end++) {
                String substring = text.substring(start, end);
                Matcher matcher = DMY_DATE_PATTERN.matcher(substring);
                if (matcher.matches()) {
                    ParsedDate parsed = parseDate(matcher.group(1), matcher.group(3), matcher.group(4));
                    if (parsed != null) {
                        dates.add(new DateMatch(substring, ctx, parsed.day, parsed.month, parsed.year, matcher.group(2), start, end - 1));
                    }
                }
                matcher = YMD_DATE_PATTERN.matcher(substring);
                if (matcher.matches()) {
                    ParsedDate parsed = parseDate(matcher.group(4), matcher.group(3), matcher.group(1));
                    if (parsed != null) {
                        dates.add(new DateMatch(substring, ctx, parsed.day, parsed.month, parsed.year, matcher.group(2), start, end - 1));
                    }
                }
            }
        }
        return dates;
    }

    private static ArrayList findCompactDates(ScanContext ctx, String text) {
        ArrayList dates = new ArrayList();

        for (int start = 0; start < text.length(); start++) {
            for (int end = start + 4; end <= text.length(); end++) {
                String substring = text.substring(start, end);
                if (COMPACT_DATE_PATTERN.matcher(substring).find()) {
                    ArrayList<DatePair> parts = new ArrayList<>();
                    int len = substring.length();
                    // A six-digit run is split four ways, with the year as its first or last two
                    // or four digits; seven or eight digits use only four-digit years. For 010299
                    // the splits give 1 February 99 and reject day 2 of month 99, year 102 and day
                    // 0.
                    if (len <= 6) {
                        parts.add(new DatePair(substring.substring(2), substring.substring(0, 2)));
                        parts.add(new DatePair(substring.substring(0, len - 2), substring.substring(len - 2, len)));
                    }
                    if (len >= 6) {
                        parts.add(new DatePair(substring.substring(4), substring.substring(0, 4)));
                        parts.add(new DatePair(substring.substring(0, len - 4), substring.substring(len - 4, len)));
                    }

                    ArrayList<DateTriple> dateCombos = new ArrayList<>();
                    for (DatePair pair : parts) {
                        int partLen = pair.first.length();
                        // The day-month part is always read day first: two digits as one and one,
                        // three digits both ways, four digits as two and two.
                        if (partLen == 2) {
                            dateCombos.add(new DateTriple(pair.first.substring(0, 1), pair.first.substring(1, 2), pair.second));
                        } else if (partLen == 3) {
                            dateCombos.add(new DateTriple(pair.first.substring(0, 1), pair.first.substring(1, 3), pair.second));
                            dateCombos.add(new DateTriple(pair.first.substring(0, 2), pair.first.substring(2, 3), pair.second));
                        } else if (partLen == 4) {
                            dateCombos.add(new DateTriple(pair.first.substring(0, 2), pair.first.substring(2, 4), pair.second));
                        }
                    }

                    for (DateTriple triple : dateCombos) {
                        ParsedDate parsed = parseDate(triple.first, triple.second, triple.third);
                        if (parsed != null) {
                            dates.add(new DateMatch(substring, ctx, parsed.day, parsed.month, parsed.year, "", start, end - 1));
                        }
                    }
                }
            }
        }
        return dates;
    }

    @Override
    public List find(ScanContext ctx, String input) {
        List results = new ArrayList();
        // Compact results come first, then delimited ones; nothing is merged or removed.
        results.addAll(findCompactDates(ctx, input));
        results.addAll(findDelimitedDates(ctx, input));
        return results;
    }

    private static class DatePair {
        /**
         * first holds the day-month text and second the year text.
         */
        public final String first;
        public final String second;

        public DatePair(String dayMonth, String year) {
            this.first = dayMonth;
            this.second = year;
        }
    }

    private static class DateTriple {
        public final String first;
        public final String second;
        public final String third;

        public DateTriple(String day, String month, String year) {
            this.first = day;
            this.second = month;
            this.third = year;
        }
    }

    private static class ParsedDate {
        public final int day;
        public final int month;
        public final int year;

        public ParsedDate(int day, int month, int year) {
            this.day = day;
            this.month = month;
            this.year = year;
        }
    }
}
