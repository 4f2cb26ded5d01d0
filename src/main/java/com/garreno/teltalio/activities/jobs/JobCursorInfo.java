/*
 * Bundles a Cursor with a count and a position, all set once in the constructor and read only
 * through getters, so the three values travel together as one object.
 */
package com.garreno.teltalio.activities.jobs;

import android.database.Cursor;

public class JobCursorInfo {
    private Cursor cursor;
    
    private int count;
    
    private int position;
    
    public JobCursorInfo(Cursor cursor, int count, int position) {
        
        this.cursor = cursor;
        this.count = count;
        this.position = position;
    }

    
    public Cursor getCursor() {
        return cursor;
    }

    
    public int getCount() {
        return count;
    }
    
    public int getPosition() {
        return position;
    }
}
