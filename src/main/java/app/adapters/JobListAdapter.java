/*
 * Binds job rows from a cursor to one of three RecyclerView holders, chosen per row from the
 * mobile_view_data column. getItemViewType reads that column, and onCreateViewHolder inflates the
 * matching layout and holder. bindViewHolder then hands the holder only the row's _id and the
 * shared listener, and the holder loads the job itself. Web holders are resumed and paused as they
 * attach to and detach from the window.
 */
package app.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garreno.teltalio.R;
import app.callbacks.JobViewListener;
import app.recycler.CursorRecyclerAdapter;
import ui.jobs.JobCompactViewHolder;
import ui.jobs.JobDetailViewHolder;
import ui.jobs.JobViewHolder;
import ui.jobs.JobWebViewHolder;

public class JobListAdapter extends CursorRecyclerAdapter {

    private final boolean compact;
    /**
     * These are compile-time constants, which is what lets onCreateViewHolder use them as switch
     * case labels.
     */
    private final int viewTypeCustom = 0;
    private final int viewTypeDefault = 1;
    private final int viewTypeHtml = 2;
    /**
     * bindViewHolder copies the current value into each holder, so holders bound before
     * setListener keep whatever they were given then.
     */
    private JobViewListener listener;

    public JobListAdapter(Context context, Cursor c, boolean compact) {
        super(context, c);
        this.compact = compact;
    }


    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, Cursor cursor) {
        final int _id = cursor.getInt(cursor.getColumnIndex("_id"));
        ((JobViewHolder) viewHolder).loadJob(_id);
        ((JobViewHolder) viewHolder).setListener(listener);
    }

    @Override
    public int getItemViewType(int position) {
        // Null or empty mobile_view_data gives the default detail row. Data containing "<html>"
        // gives the web holder, and any other non-empty data gives the compact html-basic holder.
        // A cursor failure also falls back to the default.
        int vt = viewTypeDefault;
        try {
            Cursor cursor = getCursor();
            // This moves the adapter's shared cursor, so code using that cursor afterwards cannot
            // rely on its earlier position.
            cursor.moveToPosition(position);
            String job_data_json = cursor.getString(cursor.getColumnIndex("mobile_view_data"));
            if (job_data_json != null && !job_data_json.equals("")) {
                vt = job_data_json.contains("<html>") ? viewTypeCustom : viewTypeHtml;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vt;
    }

    /**
     * Reads job_status__id for a row by moving the adapter's cursor to that position first.
     */
    public int getJobStatusId(int position) {
        Cursor cursor = getCursor();
        cursor.moveToPosition(position);

        return cursor.getInt(cursor.getColumnIndex("job_status__id"));
    }

    public void setListener(JobViewListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        switch (viewType) {
            case viewTypeCustom:
                view =  LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.job_list_custom_item, parent, false);
                viewHolder = new JobWebViewHolder(view);
                break;
            case viewTypeHtml:
                view =  LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.job_list_custom_html_basic_item, parent, false);
                viewHolder = new JobCompactViewHolder(view, compact);
                break;
            default:
                view =  LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.job_list_item, parent, false);
                viewHolder = new JobDetailViewHolder(view, compact);
        }
        return viewHolder;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // The web holder is resumed when its row attaches and paused when it detaches; other
        // holder types pass through unchanged.
        if(holder instanceof JobWebViewHolder){
            ((JobWebViewHolder) holder).resumeWebView();
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if(holder instanceof JobWebViewHolder){
            ((JobWebViewHolder) holder).pauseWebView();
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        ((JobViewHolder) holder).setListener(null);
        super.onViewRecycled(holder);
    }
}
