package app.databuffer;

import com.google.android.gms.common.data.DataHolder;

import java.util.Iterator;

/**
 * A {@link DataBuffer} backed by a {@link DataHolder}, which may be null.
 */
public abstract class AbstractDataBuffer<T> implements DataBuffer<T> {

    protected final DataHolder holder;

    /**
     * A null holder is allowed: the buffer then reports zero rows and closing does nothing.
     */
    protected AbstractDataBuffer(DataHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void close() {
        // Subclasses change closing by overriding f, since close is final.
        f();
    }

    // Closes the underlying holder.
    @Override
    public void f() {
        if (holder != null) {
            holder.close();
        }
    }

    @Override
    public int getCount() {
        return holder == null ? 0 : holder.getCount();
    }

    @Override
    public Iterator iterator() {
        return new DataBufferIterator(this);
    }

}
