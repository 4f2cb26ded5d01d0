/*
 * Finds runs of at least three characters where each neighbour differs by one code point up or
 * down, treating letters case-insensitively, and returns them as SequenceMatch objects with
 * inclusive start and end.
 */
package finders;

import java.util.ArrayList;
import java.util.List;

import scanning.ScanContext;
import matches.SequenceMatch;

public final class SequenceFinder implements Finder {
    @Override
    public List find(ScanContext scanContext, String password) {
        List<SequenceMatch> sequenceMatches = new ArrayList<SequenceMatch>();
        char[] chars = password.toCharArray();
        StringBuilder sequence = new StringBuilder();
        for (int i = 0; i < chars.length; i++) {
            Character c = chars[i];
            boolean appended = false;
            if (i + 1 < chars.length) {
                Character c1 = chars[i+1];
                // if c1 or lowercase version is equal to c++ or c--
                if (c1 >= 'A' && c1 <= 'Z' ) {
                    if (c1 == c + 1) {
                        sequence.append(c);
                        appended = true;
                    } else if (c1+32 == c + 1) {
                        sequence.append(c);
                        appended = true;
                    } else if (c1 == c - 1) {
                        sequence.append(c);
                        appended = true;
                    } else if (c1+32 == c - 1) {
                        sequence.append(c);
                        appended = true;
                    }
                } else if (c1 >= 'a' && c1 <= 'z' ) {
                    if (c1 == c + 1) {
                        sequence.append(c);
                        appended = true;
                    } else if (c1 - 32 == c + 1) {
                        sequence.append(c);
                        appended = true;
                    } else if (c1 == c - 1) {
                        sequence.append(c);
                        appended = true;
                    } else if (c1 - 32 == c - 1) {
                        sequence.append(c);
                        appended = true;
                    }
                } else if (c1 >= '0' && c1 <= '9' ) {
                    if (c1 == c + 1) {
                        sequence.append(c);
                        appended = true;
                    } else if (c1 == c - 1) {
                        sequence.append(c);
                        appended = true;
                    }
                }
            }
            // A run ends at the first character whose successor does not continue it, and the last
            // character always ends any open run. For abc the run closes at i=2 with length 3 and
            // start 0. A lone character is never recorded because the builder is still empty.
            if (!appended && sequence.length() > 0) {
                sequence.append(c);
                if (sequence.length() > 2)
                    sequenceMatches.add(new SequenceMatch(sequence.toString(),scanContext,i-sequence.length()+1,i));
                sequence.setLength(0);
            }
        }
        return sequenceMatches;
    }
}
