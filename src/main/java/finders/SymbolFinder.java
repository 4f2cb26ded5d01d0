/*
 * Finds the most frequent non-alphanumeric character in portion, ignoring occurrences at index 0
 * or ending at index length - 1, and returns each of its remaining occurrences as a one-character
 * SymbolMatch. Portions of five or fewer characters give an empty list.
 */
package finders;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import scanning.ScanContext;
import matches.SymbolMatch;

public final class SymbolFinder implements Finder {
    private final static Pattern nonAlphanumeric = Pattern.compile("[^a-zA-Z\\d]");


    @Override
    public List find(ScanContext password, String portion) {
        Matcher nonAlphaRepMatcher = nonAlphanumeric.matcher(portion);
        List symbolRepMatches = new ArrayList<SymbolMatch>();

        int length = portion.length();
        if (length <= 5)
            return symbolRepMatches;

        String symbol = null;
        List<String> symbolList = new ArrayList<String>();

        while (nonAlphaRepMatcher.find()) {
            // For length 8, a symbol at index 0 or at index 6 (whose end is 7) is skipped.
            if (nonAlphaRepMatcher.start() == 0 || nonAlphaRepMatcher.end() == length - 1)
                continue;
            symbolList.add(nonAlphaRepMatcher.group());
        }

        // Pick the symbol that occurs most often
        int biggestSymbolCount = 0;
        // Only a strictly higher count replaces the choice, so among tied symbols the first in
        // HashSet order wins. With no candidates, symbol stays null and the second pass adds
        // nothing.
        for (String s : new HashSet<String>(symbolList)) {
            int symbolCount = Collections.frequency(symbolList, s);
            if (symbolCount > biggestSymbolCount) {
                symbol = s;
                biggestSymbolCount = symbolCount;
            }
        }

        // Rewinds the matcher so the second pass rescans from the start.
        nonAlphaRepMatcher.reset();

        while (nonAlphaRepMatcher.find()) {
            if (nonAlphaRepMatcher.group().equals(symbol)) {
                if (nonAlphaRepMatcher.start() == 0 || nonAlphaRepMatcher.end() == length - 1)
                    continue;

                symbolRepMatches.add(new SymbolMatch(nonAlphaRepMatcher.group(), password, nonAlphaRepMatcher.start(), nonAlphaRepMatcher.end() - 1));

            }

        }
        return symbolRepMatches;
    }

}
