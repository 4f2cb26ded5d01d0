/*
 * Matches every substring of a text against each dictionary in the ScanContext and returns a
 * FuzzyMatch per hit. Each hit carries inclusive indexes, the matched word, its rank, the category
 * and whether it was found reversed. For each substring and dictionary the lookups run in this
 * order: lower-cased exact, reversed, char-map substitution variants and their reversals, then,
 * only for the whole text when deep search is on, the closest word by bounded edit distance. An
 * exact or reversed hit skips the remaining lookups for that dictionary.
 */
package finders;

import match.FuzzyMatch;
import scan.DictionaryEntry;
import scan.ScanContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

/**
 * Finds dictionary words in the text: exact, reversed, with substituted characters
 * and, for the whole text, within a bounded edit distance
 */

public final class FuzzyMatcher implements Finder {

    // Returns bounded levenshtein distance between 2 strings, or -1 if it exceeds the threshold
    private static int boundedLevenshtein(CharSequence str1, CharSequence str2, int max) {

        if (str1 == null || str2 == null) {
            throw new IllegalArgumentException("Strings must not be null");
        }

        if (max < 0) {
            throw new IllegalArgumentException("Threshold must not be negative");
        }

        int n = str1.length();
        int m = str2.length();

        if (n == 0) {
            return m <= max ? m : -1;
        } else if (m == 0) {
            return n <= max ? n : -1;
        }

        if (n > m) {
            // swap the input strings to consume less memory
            CharSequence tmp = str1;
            str1 = str2;
            str2 = tmp;
            n = m;
            m = str2.length();
        }

        final int p = n + 1;

        int[] pD = new int[p];
        int[] d = new int[p];

        // Only the first max+1 cells of the first row are reachable; cells beyond them are set to
        // Integer.MAX_VALUE as out of band.
        final int boundary = Math.min(n, max) + 1;
        for (int i = 0; i < boundary; i++) {
            pD[i] = i;
        }
        Arrays.fill(pD, boundary, pD.length, Integer.MAX_VALUE);
        Arrays.fill(d, Integer.MAX_VALUE);

        for (int j = 1; j <= m; j++) {
            final char t_j = str2.charAt(j - 1);
            d[0] = j;

            // Row j only computes columns within max of the diagonal; the test j >
            // Integer.MAX_VALUE - max keeps j + max from overflowing.
            final int min = Math.max(1, j - max);
            final int max2 = j > Integer.MAX_VALUE - max ? n : Math.min(n, j + max);

            // An empty band means every path already exceeds max, so the search stops early.
            if (min > max2) {
                return -1;
            }

            // Marks the cell left of the band unreachable so a value left from an earlier row
            // isn't read as d[i - 1].
            if (min > 1) {
                d[min - 1] = Integer.MAX_VALUE;
            }

            for (int i = min; i <= max2; i++) {
                if (str1.charAt(i - 1) == t_j) {
                    d[i] = pD[i - 1];
                } else {
                    d[i] = 1 + Math.min(Math.min(d[i - 1], pD[i]), pD[i - 1]);
                }
            }

            int tmpD[] = pD;
            pD = d;
            d = tmpD;
        }

        // Example: pasword against password with max 2 returns 1 (one inserted s); with max 0 it
        // returns -1.
        return pD[n] <= max ? pD[n] : -1;
    }


    /**
     * Pairs each differing position as {original, substitute}. typoMatch must be no longer than
     * word, which holds for variants since they keep the candidate's length.
     */
    private static List diffChars(String word, String typoMatch) {
        List matches = new ArrayList();
        for (int i = 0; i < typoMatch.length(); i++) {
            if (word.charAt(i) != typoMatch.charAt(i)) {
                matches.add(new Character[]{word.charAt(i), typoMatch.charAt(i)});
            }
        }
        return matches;
    }

    /**
     * Walks the char map keys in ascending order, writing each substitute into the shared buffer
     * and adding a string at the last key; positions without substitutes keep the candidate's
     * character. Deeper branches stop once the list holds more than 100 strings, but the last
     * position still adds its whole batch, so the count can pass 100.
     */
    private static void collectCombinations(TreeMap charMap, Integer charIndex, char[] result, List words) {
        for (Character c : (Character[]) charMap.get(charIndex)) {
            result[charIndex.intValue()] = c.charValue();
            if (charIndex.equals(charMap.lastKey())) {
                words.add(new String(result));
            } else if (words.size() <= 100) {
                collectCombinations(charMap, (Integer) charMap.higherKey(charIndex), result, words);
            } else {
                return;
            }
        }
    }

    // Generates a list of possible candidate strings according to char map
    private static List expandCandidates(ScanContext ctx, String candidate) {
        List variations = new ArrayList();
        TreeMap charMap = new TreeMap();

        for (int i = 0; i < candidate.length(); i++) {
            Character[] chars = (Character[]) ctx.getCharMap().get(Character.valueOf(candidate.charAt(i)));
            if (chars != null) {
                charMap.put(Integer.valueOf(i), chars);
            }
        }

        // When every character has substitutes, no variants are built and the list is empty; it is
        // also empty when none have. Example: if only '4' maps to {'a'}, p4ss yields the single
        // variant pass.
        if (charMap.keySet().size() == candidate.length()) {
            return variations;
        } else if (charMap.size() > 0) {
            char[] buffer = new char[candidate.length()];
            for (int i = 0; i < candidate.length(); i++) {
                buffer[i] = candidate.charAt(i);
            }
            collectCombinations(charMap, (Integer) charMap.firstKey(), buffer, variations);
        }
        return variations;
    }

    @Override
    public List find(ScanContext ctx, String text) {
        List matches = new ArrayList();

        for (int start = 0; start < text.length(); start++) {
            for (int end = start + 1; end <= text.length(); end++) {
                String substring = text.substring(start, end);
                List dictEntries = ctx.getDictionaries();
                for (DictionaryEntry entry : (List<DictionaryEntry>) dictEntries) {
                    // Exact match, case ignored
                    String substringLower = substring.toLowerCase();
                    Integer rank = (Integer) entry.getIndex().get(substringLower);
                    if (rank != null) {
                        int dictRank = rank.intValue();
                        matches.add(new FuzzyMatch(substring, ctx, start, end - 1, substringLower, dictRank, new ArrayList(), entry.getCategory(), false, entry.getRank(), 0));
                        // Moves on to the next dictionary, so the reversed, substitution and
                        // distance lookups are skipped for this one.
                        continue;
                    }

                    // Exact reversed match, case ignored
                    String reversedStr = new StringBuilder(substringLower).reverse().toString();
                    Integer reversedRank = (Integer) entry.getIndex().get(reversedStr);
                    if (reversedRank != null) {
                        int dictRank = reversedRank.intValue();
                        matches.add(new FuzzyMatch(substring, ctx, start, end - 1, reversedStr, dictRank, new ArrayList(), entry.getCategory(), true, entry.getRank(), 0));
                        continue;
                    }

                    // Character substitution match
                    List charVariations = expandCandidates(ctx, substringLower);
                    for (String charVariant : (List<String>) charVariations) {
                        Integer charRank = (Integer) entry.getIndex().get(charVariant);
                        if (charRank != null) {
                            int dictRank = charRank.intValue();
                            List charDiffs = diffChars(substringLower, charVariant);
                            matches.add(new FuzzyMatch(substring, ctx, start, end - 1, charVariant, dictRank, charDiffs, entry.getCategory(), false, entry.getRank(), 0));
                            // This continue only moves to the next variant, so the reversed form
                            // of a matched variant is not tried.
                            continue;
                        }

                        // Reversed character substitution match
                        String reversedVariant = new StringBuilder(charVariant).reverse().toString();
                        Integer reversedVariantRank = (Integer) entry.getIndex().get(reversedVariant);
                        if (reversedVariantRank != null) {
                            int dictRank = reversedVariantRank.intValue();
                            // Both strings are reversed, so positions line up and the diffs refer
                            // to the reversed text.
                            List charDiffs = diffChars(reversedStr, reversedVariant);
                            matches.add(new FuzzyMatch(substring, ctx, start, end - 1, reversedVariant, dictRank, charDiffs, entry.getCategory(), true, entry.getRank(), 0));
                        }
                    }

                    // Fuzzy (Levenshtein distance) search
                    if (ctx.isDeepSearchEnabled() && start == 0 && end == text.length() && text.length() >= 3) {
                        // Allows a quarter of the text length in edits and compares only words
                        // whose lengths fall in that range, using getLengthOffsets() as start and
                        // end indexes into getWords(). For a 9-character text, distance is 2 and
                        // the words run from the offset of length 7 up to, not including, the
                        // offset of length 12. A length missing from the map falls back to the
                        // word count, so an absent minLength leaves the range empty. subList needs
                        // minIndex no greater than maxIndex.
                        int distance = text.length() / 4;
                        int minLength = text.length() - distance;
                        int maxLength = text.length() + distance + 1;
                        int minIndex = entry.getLengthOffsets().containsKey(Integer.valueOf(minLength)) ? ((Integer) entry.getLengthOffsets().get(Integer.valueOf(minLength))).intValue() : entry.getWords().size();
                        int maxIndex = entry.getLengthOffsets().containsKey(Integer.valueOf(maxLength)) ? ((Integer) entry.getLengthOffsets().get(Integer.valueOf(maxLength))).intValue() : entry.getWords().size();

                        Integer bestRank = null;
                        String bestWord = null;
                        int bestDistance = Integer.MAX_VALUE;

                        for (String word : (List<String>) entry.getWords().subList(minIndex, maxIndex)) {
                            int dist = boundedLevenshtein(substringLower, word, distance);
                            if (dist != -1) {
                                Integer rank2 = (Integer) entry.getIndex().get(word);
                                // A word replaces the current best only if it is no farther and
                                // its rank is no higher, so on a tie the later word wins. A closer
                                // word with a higher rank is passed over.
                                if (dist <= bestDistance && (bestRank == null || rank2.intValue() <= bestRank.intValue())) {
                                    bestWord = word;
                                    bestRank = rank2;
                                    bestDistance = dist;
                                }
                            }
                        }

                        if (bestRank != null) {
                            matches.add(new FuzzyMatch(substring, ctx, start, end - 1, bestWord, bestRank.intValue(), new ArrayList(), entry.getCategory(), false, entry.getRank(), bestDistance));
                        }
                    }
                }
            }
        }

        return matches;
    }
}
