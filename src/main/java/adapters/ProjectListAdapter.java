/*
 * Binds rows of a project cursor into the two-line simple_list_item_2 layout, with the project
 * name on top and the identifier below. The customer name is added to that line when the cursor
 * has the column. Each row keeps only the project's _ID. The full Project is loaded through the
 * default DatabaseHelpers helper's runtime DAO only when the row is tapped, so the listener gets
 * the stored record as it is at that moment, not the cursor's values.
 */
package adapters;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garreno.teltalio.models.Project;

import app.data.store.DatabaseHelpers;
import app.filter.ProjectSelectListener;
import app.recycler.CursorRecyclerAdapter;

/**
 * Lists the rows of a ProjectContract cursor (name over identifier and customer). A tapped row's
 * project is read from the database and handed to the ProjectSelectListener.
 */
public class ProjectListAdapter extends CursorRecyclerAdapter {

    private final ProjectSelectListener listener;

    public ProjectListAdapter(Context context, Cursor cursor, ProjectSelectListener listener) {
        super(context, cursor);
        this.listener = listener;
    }

    /** Shows the new cursor's rows; the old one is closed. */
    public void updateCursor(Cursor cursor) {
        changeCursor(cursor);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_2, parent, false);
        // An anonymous subclass is needed because ViewHolder is abstract; bindViewHolder looks up
        // the two text views itself on every bind.
        return new RecyclerView.ViewHolder(row) { };
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        // The id is read now, while the cursor sits on this row, because the cursor will have
        // moved on by the time the click runs.
        final int projectId = cursor.getInt(cursor.getColumnIndexOrThrow(BaseColumns._ID));
        String identifier = cursor.getString(cursor.getColumnIndexOrThrow("identifier"));
        // getColumnIndex returns -1 for a missing column instead of throwing, so a cursor without
        // customers_name still works; identifier P-12 with customer North Depot shows "P-12 -
        // North Depot", and a null customer shows just "P-12".
        int customerColumn = cursor.getColumnIndex("customers_name");
        String customer = customerColumn >= 0 ? cursor.getString(customerColumn) : null;

        ((TextView) holder.itemView.findViewById(android.R.id.text1))
                .setText(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        ((TextView) holder.itemView.findViewById(android.R.id.text2))
                .setText(customer == null ? identifier : identifier + " - " + customer);
        holder.itemView.setOnClickListener(v -> {
            Project project = DatabaseHelpers.getDefaultHelper().getProjectRuntimeDao().queryForId(projectId);
            // If the DAO finds no project for the id, the tap does nothing.
            if (project != null) {
                listener.onProjectSelected(project);
            }
        });
    }
}
