/*
 * Adapter that shows jobs from its own list rather than ArrayAdapter's storage. replaceJobs swaps
 * that list and notifies the view, and getCount, getItem and getView all read from it. Each row
 * shows the job identifier, the template name, and a status label and text color chosen by status
 * id.
 */
package app.ui.jobs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobStatus;

import java.util.ArrayList;
import java.util.List;

public class JobSearchResultAdapter extends ArrayAdapter {

    /**
     * Rows are always inflated from this layout, not from the resource passed to the constructor.
     */
    private static int itemLayoutId = R.layout.job_search_results_item;
    /**
     * ArrayAdapter's own item storage stays empty, which is why getCount and getItem are
     * overridden to use this list.
     */
    private List jobs = new ArrayList<>();
    private Context context;


    public JobSearchResultAdapter(Context context, int resource) {
        super(context, resource);
        this.context = context;
    }

    @Override
    public Job getItem(int position) {
        return (Job) jobs.get(position);
    }

    // update the list of job
    public void replaceJobs(List newJobs) {
        // Clears first, so passing null leaves the adapter empty.
        jobs.clear();
        if (newJobs != null) {
            jobs.addAll(newJobs);
        }
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return jobs.size();
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids change whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View row = view;
        // A recycled row is reused and only its text and color are overwritten.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(itemLayoutId, parent, false);
        }

        Job job = (Job) jobs.get(position);
        if (job != null) {

            TextView identifierView = (TextView) row.findViewById(R.id.identifierText);
            // The null checks let a row layout leave out any of the three views.
            if (identifierView != null) {
                identifierView.setText(job.getIdentifier());
            }

            TextView jobNameView = (TextView) row.findViewById(R.id.nameText);
            if (jobNameView != null) {
                jobNameView.setText(job.getJobTemplate().getName());
            }

            TextView statusView = (TextView) row.findViewById(R.id.txtJobStatus);
            if (statusView != null) {
                // The same status id selects both the label and the color resource.
                statusView.setText(JobStatus.sStatusNames.get(job.getJobStatus().getID().intValue()));

                int colorId = JobStatus.sStatusColors.get(job.getJobStatus().getID().intValue());

                statusView.setTextColor(ContextCompat.getColor(context, colorId));
            }

        }

        return row;
    }
}
