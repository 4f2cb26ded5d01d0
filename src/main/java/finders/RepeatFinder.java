/*
 * Finds repeated blocks in portion, such as abcabc, by comparing greedy and lazy repeat regexes at
 * each greedy match. The chosen text is reduced to its shortest repeating base, and the match is
 * kept only when that base has at most four distinct characters.
 */
package finders;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import scanning.ScanContext;
import matches.RepeatMatch;

public final class RepeatFinder implements Finder {
    @Override
    public List find(ScanContext password, String portion) {
        List long_matches_repeat = new ArrayList<RepeatMatch>();
        Pattern rxGreedyRepeat = Pattern.compile("(.+)\\1+");
        Pattern rxLazyRepeat = Pattern.compile("(.+?)\\1+");
        Pattern rxLazyRepeatFullmatch = Pattern.compile("^(.+?)\\1+$");
        Matcher greedyMatcher = rxGreedyRepeat.matcher(portion);
        Matcher lazyMatcher = rxLazyRepeat.matcher(portion);
        for (int i = 0; i < portion.length() && greedyMatcher.find(); i++) {
            String match;
            String base;
            Matcher matcher;
            int repeatStart;
            int repeatEnd;

            // Prefer the greedy match when it covers more than the lazy one
            if (greedyMatcher.group(0).length() > (lazyMatcher.find(greedyMatcher.start(0)) ? lazyMatcher.group(0).length() : 0)) {
                matcher = greedyMatcher;
                i = matcher.end(0) - 1;
                String greedyfullmatch = greedyMatcher.group(0);
                // The anchored lazy pattern finds the shortest unit that tiles the greedy text:
                // for aabaab it rejects a and aa and settles on aab.
                Matcher fullmatch = rxLazyRepeatFullmatch.matcher(greedyfullmatch);
                boolean fullmatchFound = fullmatch.find();
                match = fullmatchFound ? fullmatch.group(0) : greedyMatcher.group(0);
                base = fullmatchFound ? fullmatch.group(1) : greedyMatcher.group(1);

            } else {
                match = lazyMatcher.group(0);
                base = lazyMatcher.group(1);
                matcher = lazyMatcher;
                i = matcher.end(0) - 1;

            }
            // Positions come from whichever matcher won, with the end made inclusive.
            repeatStart = matcher.start(0);
            repeatEnd = matcher.end(0) - 1;

            Set<Character> chars = new HashSet<>();
            for (char c : base.toCharArray()) {
                chars.add(c);
            }
            // Check if the base repetitive pattern is 4 or less unique characters
            if (chars.size() <= 4) {
                long_matches_repeat.add(new RepeatMatch(match, password, base, repeatStart, repeatEnd));
            }
        }
        return long_matches_repeat;
    }
}
