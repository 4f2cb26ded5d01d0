/*
 * Shows job templates from a cursor in a RecyclerView, with one holder per row built from the
 * job_template_item layout. Each bind passes the row's name, its cursor position and its
 * display_mode_mobile value to the holder. Every holder receives this adapter and the fixed
 * display mode, so it can call performItemClick, which hands the click to an AdapterView-style
 * listener. The selected position is only stored here, for callers to set and read.
 */
package app.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import com.garreno.teltalio.R;

import app.recycler.CursorRecyclerAdapter;
import ui.jobs.TemplateSelectViewHolder;

public class JobTemplateCursorAdapter extends CursorRecyclerAdapter {

    /**
     * -1 means no row is selected; within this adapter only setSelectedPosition changes it.
     */
    private int selectedPosition = -1;
    private final int displayMode;
    private AdapterView.OnItemClickListener itemClickListener;

    public JobTemplateCursorAdapter (Context context, Cursor c, int viewType) {
        super(context, c);
        this.displayMode = viewType;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, Cursor cursor) {
        String templateName = cursor.getString(cursor.getColumnIndex("name"));
        // Despite the local name, this holds the row's display_mode_mobile column value.
        int position = cursor.getInt(cursor.getColumnIndex("display_mode_mobile"));
        TemplateSelectViewHolder templateHolder = (TemplateSelectViewHolder) viewHolder;
        if (!cursor.isClosed()) {
            // Bind the data to the view holder for this item
            templateHolder.bindTemplate(templateName, cursor.getPosition());
            templateHolder.bindPosition(position);
        }
    }

    /**
     * Retrieve the selectedPosition of this adapter
     *
     * @return selectedPosition
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void performItemClick(RecyclerView.ViewHolder viewHolder) {
        if (itemClickListener != null) {
            // The AdapterView argument is always null, so listeners must not rely on it; the
            // position comes from the holder's current adapter position.
            itemClickListener.onItemClick(null, viewHolder.itemView, viewHolder.getAdapterPosition(), viewHolder.getItemId());
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    /**
     * Set the selectedPosition for this adapter
     *
     * @param selectedPosition
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.job_template_item, parent, false);
        // Create a new view holder
        TemplateSelectViewHolder jobTemplateViewHolder = new TemplateSelectViewHolder(v, this, displayMode);
        return jobTemplateViewHolder;
    }
}
