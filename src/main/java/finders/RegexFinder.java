/*
 * Collects each successive match of the context's pattern in the password as a PatternMatch with
 * an inclusive end, e.g. a match covering 2 up to 5 exclusive is stored as 2 to 4.
 */
package finders;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import scanning.ScanContext;
import matches.PatternMatch;

public final class RegexFinder implements Finder {

    @Override
    public List find(ScanContext scanContext, String password) {
        Matcher m = scanContext.getPattern().matcher(password);
        List regexMatches = new ArrayList<PatternMatch>();

        while(m.find()) {
            regexMatches.add(new PatternMatch(m.group(), scanContext, m.start(), m.end()-1));
        }

        return regexMatches;
    }
}
