/*
 * Keeps the bound job and a listener that the job row holders share. onClick forwards only when
 * both are set, and subclasses assign job inside bind.
 */
package ui.jobs;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.JobViewListener;
import app.data.store.DatabaseHelpers;
import com.garreno.teltalio.models.Job;

public abstract class JobViewHolder extends RecyclerView.ViewHolder
	implements View.OnClickListener, View.OnLongClickListener {
   		
	protected Job job;
	JobViewListener listener;
	
	JobViewHolder(View itemView) {
		super(itemView);
	}
	
	public abstract void bind(Job job);
	
	/**
	 * Builds a job on the default helper's job DAO, sets only its ID and refreshes it before
	 * binding; any failure is printed and nothing is bound.
	 */
	public void loadJob(int jobId) {
		try {
			Job job = Job.createJobWithDao(DatabaseHelpers.getDefaultHelper().getJobDao());
			job.setID(jobId);
			job.refresh();
			bind(job);
		} catch(Exception ex) {
           ex.printStackTrace();
		}
	}
	
	public void setListener(JobViewListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onClick(View v) {
		if (job != null && listener != null) {
			listener.onJobItemClicked(v, job, null);
		}		
	}
	
}
