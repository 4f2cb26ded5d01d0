package adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garreno.teltalio.R;

import app.holder.HtmlHolder;
import app.recycler.CursorRecyclerAdapter;

/**
 * Lists the rows of a ProjectNoteContract cursor, each note's HTML rendered as text.
 */
public class ProjectNotesAdapter extends CursorRecyclerAdapter {

    public ProjectNotesAdapter(Context context, Cursor cursor) {
        super(context, cursor);
    }

    /** Shows the new cursor's rows; the old one is closed. */
    public void setCursor(Cursor cursor) {
        changeCursor(cursor);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HtmlHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.project_item_row, parent, false));
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        ((HtmlHolder) holder).bind(cursor.getString(cursor.getColumnIndexOrThrow("note_html")));
    }
}
