package app.databuffer;

import java.io.Closeable;

import q9.g_2;

/**
 * An iterable, closeable collection of rows that can also be read by index.
 */
public interface DataBuffer<T> extends Iterable<T>, g_2, Closeable {
    /**
     * Returns the row at a given index.
     *
     * @return the row at the given index
     */
    public T get(int row);

    /**
     * Returns the number of rows in this DataBuffer.
     *
     * @return the number of rows in this DataBuffer
     */
    public int getCount();
}
