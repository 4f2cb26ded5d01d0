package app.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.JobField;

import app.jobfield.JobFieldViewHolder;
import app.recycler.CursorRecyclerAdapter;

/**
 * Recycler view adapter for job fields
 */
public class JobFieldCursorAdapter extends CursorRecyclerAdapter implements JobFieldViewHolder.OnJobFieldActionListener {

    /**
     * This adapter passes itself to each holder and forwards open and edit events here. A null
     * listener makes those events throw NullPointerException.
     */
    private JobFieldViewHolder.OnJobFieldActionListener listener;
    private boolean editable;

    public JobFieldCursorAdapter(Context context, Cursor c, JobFieldViewHolder.OnJobFieldActionListener listener, boolean editable) {
        super(context, c);
        this.listener = listener;
        this.editable = editable;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, Cursor cursor) {
        // Get the fields
        int id = cursor.getInt(cursor.getColumnIndex("_id"));
        // The cursor must provide _id, name, action, action_values, action_value_entered and
        // dirty. A missing column gives index -1.
        String name = cursor.getString(cursor.getColumnIndex("name"));
        String action = cursor.getString(cursor.getColumnIndex("action"));
        String actionValues = cursor.getString(cursor.getColumnIndex("action_values"));
        String actionValueEntered = cursor.getString(cursor.getColumnIndex("action_value_entered"));
        int dirty = cursor.getInt(cursor.getColumnIndex("dirty"));
        boolean isDirty = false;
        // Only the value 1 counts as dirty. Every other value is clean.
        if (dirty == 1) {
            isDirty = true;
        }
        JobFieldViewHolder jobFieldViewHolder = (JobFieldViewHolder) viewHolder;
        JobField jobField;
        // If the cursor is closed, the holder keeps its previous binding.
        if (!cursor.isClosed()) {
            // Bind the data to the view holder for this item
            jobField = new JobField();
            // A fresh JobField is built on each bind from cursor values only, so holders never
            // share an instance.
            jobField.setID(id);
            jobField.setName(name);
            jobField.setAction(action);
            jobField.setActionValues(actionValues);
            jobField.setActionValueEntered(actionValueEntered);
            jobField.setDirty(isDirty);
            // Bind the fields to the view holder
            jobFieldViewHolder.bind(jobField, cursor.isFirst(), editable);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // Create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.job_field_item_view, parent, false);
        // Create a new view holder
        JobFieldViewHolder jobTemplateViewHolder = new JobFieldViewHolder(v, this);
        return jobTemplateViewHolder;
    }

    @Override
    public void onFieldOpen(JobField jobField) {
        listener.onFieldOpen(jobField);
    }

    @Override
    public void onFieldEdit(JobField jobField) {
        listener.onFieldEdit(jobField);
    }
}
