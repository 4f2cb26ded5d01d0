/*
 * Shows shift rows in a RecyclerView from a database cursor. For each bound row it reads the _id,
 * start_on and stop_on columns at the cursor's current position, copies them into a new Shift and
 * passes it to a ShiftViewHolder. onCreateViewHolder creates those holders, which is what the cast
 * in bindViewHolder relies on.
 */
package app.adapters;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Shift;

import app.recycler.CursorRecyclerAdapter;

import ui.jobs.ShiftViewHolder;

public class ShiftCursorAdapter extends CursorRecyclerAdapter {

    public ShiftCursorAdapter(Context context, Cursor cursor) {
        super(context, cursor);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {

        // getColumnIndex returns -1 for an absent column name, so the cursor must carry _id,
        // start_on and stop_on.
        int shiftID = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
        long startOn = cursor.getLong(cursor.getColumnIndex("start_on"));
        long stopOn = cursor.getLong(cursor.getColumnIndex("stop_on"));

        // The cast matches the holders created by onCreateViewHolder below.
        ShiftViewHolder shiftViewHolder = (ShiftViewHolder) holder;

        // On a closed cursor the holder is left unbound and keeps whatever it showed before.
        if (!cursor.isClosed()) {

            Shift currentShift = new Shift();
            currentShift.setID(shiftID);
            currentShift.setStartOn(startOn);
            currentShift.setStopOn(stopOn);
            shiftViewHolder.bind(currentShift);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent's context and attachToRoot false; the RecyclerView attaches the
        // row itself.
        View shiftListView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.simple_list_item_shift, parent, false);
        return new ShiftViewHolder(shiftListView);
    }


}
