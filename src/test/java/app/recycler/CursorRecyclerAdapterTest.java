/*
 * Drives CursorRecyclerAdapter with small MatrixCursor rows and an anonymous subclass that records
 * the name each bind sees. It checks that binding position n reads row n and that item ids come
 * from _id. It also checks that swapCursor hands back the old cursor still open, while
 * changeCursor closes it.
 */
package app.recycler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Rows of a cursor shown in a list: row n binds with the cursor at n, ids are the rows' _id. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CursorRecyclerAdapterTest {

    /**
     * Row i gets _id 100 + i, so J-1 is 100 and J-2 is 101.
     */
    private static MatrixCursor rows(String... names) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "name"});
        for (int i = 0; i < names.length; i++) cursor.addRow(new Object[]{100 + i, names[i]});
        return cursor;
    }

    @Test
    public void rowsBindInOrderAndAChangedCursorClosesTheOldOne() {
        final List<String> bound = new ArrayList<>();
        CursorRecyclerAdapter adapter = new CursorRecyclerAdapter(RuntimeEnvironment.getApplication(), rows("J-1", "J-2")) {
            @Override
            public void bindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
                bound.add(cursor.getString(cursor.getColumnIndex("name")));
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
            }
        };
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(new View(RuntimeEnvironment.getApplication())) { };
        assertEquals(2, adapter.getItemCount());
        adapter.onBindViewHolder(holder, 1);
        // Binding position 1 before 0 shows the adapter moves the cursor to each requested
        // position rather than reading rows in sequence.
        adapter.onBindViewHolder(holder, 0);
        assertEquals(List.of("J-2", "J-1"), bound);
        // Position 1 is J-2, whose _id is 101.
        assertEquals(101L, adapter.getItemId(1));

        Cursor first = adapter.getCursor();
        Cursor second = rows("J-3");
        // swapCursor returns the cursor it replaced and leaves it open for the caller to close.
        assertTrue(adapter.swapCursor(second) == first);
        assertFalse(first.isClosed());
        adapter.changeCursor(rows());
        // changeCursor closes the cursor it replaced, here second. The new empty cursor gives a
        // count of zero.
        assertTrue(second.isClosed());
        assertEquals(0, adapter.getItemCount());
    }
}
