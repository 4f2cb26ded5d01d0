package app.databuffer;

import com.google.android.gms.common.data.DataHolder;

import t9.f_2;
import t9.h_2;

/**
 * A reference to a row in a {@link DataHolder}; subclasses read the columns of that row by name.
 */
public abstract class DataBufferRef {
    protected final DataHolder holder;
    protected int rowIndex;
    private int rowOffset;

    /**
     * Create a new DataBufferRef pointing to the given row.
     */
    public DataBufferRef(DataHolder holder, int rowIndex) {

        this.holder = (DataHolder) h_2.k(holder);
        // Goes through the final setRow so the row check and the offset apply at construction too.
        setRow(rowIndex);
    }

    protected String getString(String column) {
        return holder.J(column, rowIndex, rowOffset);
    }

    // The row must lie within the holder.
    protected final void setRow(int row) {
        h_2.o((row) >= 0 && (row) < holder.getCount());

        this.rowIndex = row;
        // rowOffset is refreshed with every row change; getString reads with both values.
        rowOffset = holder.c0(rowIndex);
    }


    @Override
    public boolean equals(Object object) {
        if (!(object instanceof DataBufferRef)) {
            return false;
        }

        DataBufferRef that = (DataBufferRef) object;
        // Equal only for the same row and offset in the very same holder instance.
        return f_2.a(that.rowIndex, rowIndex) && f_2.a(that.rowOffset, rowOffset)
                && that.holder == holder;
    }

    @Override
    public int hashCode() {
        return f_2.b(rowIndex, rowOffset, holder);
    }
}
