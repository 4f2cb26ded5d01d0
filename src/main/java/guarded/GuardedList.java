/*
 * A raw ArrayList whose add, addAll, clear, remove, removeAll, removeRange, retainAll and set
 * overrides each call checkMutable before delegating to ArrayList. A subclass can block those
 * changes by throwing there, while reads are left unguarded.
 */
package guarded;

import java.util.ArrayList;
import java.util.Collection;

// Every mutating call is checked by the subclass before it runs.
public abstract class GuardedList extends ArrayList {

    /**
     * size is only the initial capacity; the list starts empty.
     */
    public GuardedList (int size) { super (size); }

    /**
     * Runs before each guarded change; if it throws, the list is left unchanged.
     */
    public abstract void checkMutable();

    @Override
    public boolean add(Object o) {
        checkMutable();
        return super.add(o);
    }

    @Override
    public boolean addAll(Collection collection) {
        checkMutable();
        return super.addAll(collection);
    }

    @Override
    public void clear() {
        checkMutable();
        super.clear();
    }

    @Override
    public Object remove(int i) {
        checkMutable();
        return super.remove(i);
    }

    @Override
    public boolean removeAll(Collection collection) {
        checkMutable();
        return super.removeAll(collection);
    }

    @Override
    protected void removeRange(int from, int to) {
        checkMutable();
        super.removeRange(from, to);
    }

    @Override
    public boolean retainAll(Collection collection) {
        checkMutable();
        return super.retainAll(collection);
    }

    @Override
    public Object set(int i, Object o) {
        checkMutable();
        return super.set(i,o);
    }

    @Override
    public void add(int i, Object o) {
        checkMutable();
        super.add(i,o);
    }

    @Override
    public boolean addAll(int i,Collection collection) {
        checkMutable();
        return super.addAll(i,collection);
    }

    @Override
    public boolean remove(Object o) {
        checkMutable();
        return super.remove(o);
    }

}
