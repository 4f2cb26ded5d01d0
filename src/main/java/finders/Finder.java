package finders;

import scan.ScanContext;

import java.util.List;

/**
 * Basic interface implemented by all specialized finders
 */

public interface Finder {
    /**
     * Returns every match found in text; the implementations here return an empty list when
     * nothing matches.
     */
    List find(ScanContext ctx, String text);
}
