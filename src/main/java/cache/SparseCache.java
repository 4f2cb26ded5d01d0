package cache;

import android.util.SparseArray;

import java.util.ArrayDeque;

/**
 * A SparseArray that keeps at most maxSize entries: putting one more drops the entry used least
 * recently (read with get or written with put).
 */
public class SparseCache extends SparseArray<Object> {

    private final int maxSize;
    private final ArrayDeque<Integer> recent = new ArrayDeque<>();

    public SparseCache(int maxSize) {
        this.maxSize = maxSize;
    }

    private void touch(int key) {
        recent.remove(key);
        recent.addLast(key);
    }

    @Override
    public Object get(int key) {
        Object value = super.get(key);
        if (value != null) {
            touch(key);
        }
        return value;
    }

    @Override
    public void put(int key, Object value) {
        super.put(key, value);
        touch(key);
        while (recent.size() > maxSize) {
            super.remove(recent.removeFirst());
        }
    }

    @Override
    public void remove(int key) {
        super.remove(key);
        recent.remove(key);
    }
}
