/*
 * Holds a list of items together with a long cursor; both are set once in the constructor and only
 * read afterwards.
 */
package app.query;

import java.util.List;

public class CursorPage {
    private long cursor;
    private List items;

    public CursorPage(long cursor, List items) {
        this.cursor = cursor;
        this.items = items;
    }

    public List getItems() {
        return items;
    }

    public long getCursor() {
        return cursor;
    }
}
