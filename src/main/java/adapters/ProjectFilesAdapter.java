package adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garreno.teltalio.R;

import app.filter.FileSelectListener;
import app.holder.FileHolder;
import app.recycler.CursorRecyclerAdapter;

/**
 * Lists the rows of a ProjectFileContract cursor by file name; a tapped row hands its local file
 * (tmp_path) to the FileSelectListener.
 */
public class ProjectFilesAdapter extends CursorRecyclerAdapter {

    private final FileSelectListener listener;

    public ProjectFilesAdapter(Context context, Cursor cursor, FileSelectListener listener) {
        super(context, cursor);
        this.listener = listener;
    }

    /** Shows the new cursor's rows; the old one is closed. */
    public void setCursor(Cursor cursor) {
        changeCursor(cursor);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FileHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.project_item_row, parent, false), listener);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        ((FileHolder) holder).bind(cursor.getString(cursor.getColumnIndexOrThrow("file_name")),
                cursor.getString(cursor.getColumnIndexOrThrow("tmp_path")));
    }
}
