package app.databuffer;

import java.util.Iterator;
import java.util.NoSuchElementException;

import t9.h_2;

/**
 * An iterator wrapper around a {@link DataBuffer}. this does not transfer ownership of the data
 * buffer.
 */
public class DataBufferIterator<T> implements Iterator<T> {

    protected final DataBuffer<T> buffer;
    protected int position;

    public DataBufferIterator(DataBuffer buffer) {
        this.buffer = (DataBuffer<T>) h_2.k(buffer);
        // Starts before the first row so the first next() reads row 0.
        position = -1;
    }

    @Override
    public final boolean hasNext() {
        // Re-reads the count each call; with 3 rows the last next() reads row 2 and hasNext then
        // returns false.
        return position < (buffer.getCount() - 1);
    }

    @Override
    public T next() {
        if (!hasNext()) {
            throw new NoSuchElementException("Cannot advance the iterator beyond " + position);
        }
        position++;
        return buffer.get(position);
    }

    /**
     * This method is not supported and always throws {@link UnsupportedOperationException}.
     *
     */
    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Cannot remove elements from a DataBufferIterator");
    }
}
