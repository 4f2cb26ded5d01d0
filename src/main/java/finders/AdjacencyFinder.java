/*
 * Finds keyboard walks. For each layout in the scan context it scans the password for runs where
 * each character appears among the layout neighbours of the character after it. Runs of three or
 * more become WalkMatch objects with turn and shift counts.
 */
package finders;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import scanning.KeyboardLayout;
import scanning.KeyboardUtil;
import scanning.ScanContext;
import matches.WalkMatch;

public final class AdjacencyFinder implements Finder{
    @Override
    public List find(ScanContext scanContext, String password) {
        List<WalkMatch> pwMatches = new ArrayList<WalkMatch>();
        // Keyed by character index and refilled for every layout, so after the first fill its size
        // equals the password length.
        Map<Integer,Set<Character>> neighbors = new HashMap<Integer, Set<Character>>();
        for (KeyboardLayout layout : scanContext.getLayouts()) {
            for (int i = 0; i< password.length(); i++) {
                Character c =  password.charAt(i);
                neighbors.put(i, KeyboardUtil.neighbors(layout, c));
            }
            StringBuilder walk = new StringBuilder();
            for (int i = 0; i < password.length(); i++) {
                Character c1 =  password.charAt(i);
                boolean appended = false;
                // The walk continues while the next key is a neighbour of this one
                if (i+1 < neighbors.size()) {
                        for (Character c2 : neighbors.get(i + 1)) {
                            if (c2.equals(c1)) {
                                walk.append(c1);
                                appended = true;
                                break;
                            }
                        }
                    }
                    // The run ends here: the current character is added, and runs over two
                    // characters are kept. For example, a 3-character run ending at i=5 spans 3 to
                    // 5. The builder is then reset; the last character always ends the run.
                    if (!appended) {
                        walk.append(c1);
                        if (walk.length() > 2)
                            pwMatches.add(new WalkMatch(walk.toString(),scanContext, i - walk.length() + 1, i, layout, KeyboardUtil.turns(layout, walk.toString()), KeyboardUtil.shifts(layout, walk.toString())));
                        walk.setLength(0);
                    }
                }
            }
        return pwMatches;
        }


    }
