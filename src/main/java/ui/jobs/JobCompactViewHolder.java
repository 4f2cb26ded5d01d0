/*
 * Binds one job into a compact list row: it refreshes the job, shows or hides its color strip,
 * renders the template's mobile view data filled with the job's values as HTML, optionally shows a
 * colored status line, and shows sync progress. The constructor looks up every child view once. It
 * also keeps the sync title's layout text so bind can restore it when a recycled row goes from a
 * job at 100 percent to a lower value. Clicks go to the inherited JobViewHolder.onClick, and long
 * clicks open the row's context menu.
 */
package ui.jobs;

import android.text.Html;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.garreno.teltalio.Teltalio;
import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobStatus;
import com.garreno.teltalio.models.JobTemplate;
import com.garreno.teltalio.utils.JobColors;
import com.garreno.teltalio.utils.JobTextUtils;

import java.sql.SQLException;

public class JobCompactViewHolder extends JobViewHolder {
   
	private final boolean showStatus;	
	private final TextView statusText;
	private TextView customText;
	private final ProgressBar syncProgress;
	private final TextView syncPercentageText;
	private final TextView syncTitleText;
	/**
	 * Read in the constructor, before any bind rewrites the title, so it stays the layout's
	 * original text however often the row is recycled.
	 */
	private final CharSequence defaultSyncTitle;
	private final View colorView;
	private final View rootView;
	
	public JobCompactViewHolder(View root, boolean showStatus) {
		super(root);	
		this.showStatus = showStatus;
		rootView = root;
		colorView = rootView.findViewById(R.id.job_color);
		statusText = (TextView) rootView.findViewById(R.id.statusTextView);
		customText = (TextView) rootView.findViewById(R.id.customTextView);
		syncProgress = (ProgressBar) rootView.findViewById(R.id.progressBarSync);
		syncPercentageText = (TextView) rootView.findViewById(R.id.txtSyncPercentage);
		syncTitleText = (TextView) rootView.findViewById(R.id.txtSyncTitle);
		defaultSyncTitle = syncTitleText.getText();
		root.setOnClickListener(this);
		root.setOnLongClickListener(this);		
	}
	
	@Override
	public boolean onLongClick(View v) {
		itemView.showContextMenu();
		return true;
	}

	@Override
	public void bind(Job job) {
		if (job != null) {
			this.job = job;			
			try {
				// A SQLException is only printed, and binding goes on with whatever values the job
				// object already holds.
				job.refresh();
			} catch (SQLException e) {				
				e.printStackTrace();
			}
			
			JobTemplate jobTemplate = job.getJobTemplate();
			if(job.getColor() == null || job.getColor().equals("")) {
				colorView.setVisibility(View.GONE);
			} else {						
				colorView.setBackgroundColor(JobColors.getJobColor(rootView.getResources(), job.getColor()));
				colorView.setVisibility(View.VISIBLE);
			}
			// Without a template the text is cleared, so a recycled row does not keep the previous
			// job's text. Otherwise the filled template string is parsed as HTML.
			customText.setText(jobTemplate == null ? ""
					: Html.fromHtml(JobTextUtils.fillJobTemplate(jobTemplate.getMoblieViewData(), job, true)));
			if (showStatus) {
				JobStatus status = JobStatus.fromID(job.getJobStatus().getID());
				
				statusText.setText(rootView.getContext().getString(R.string.status_details, status.getName()));
				statusText.setTextColor(
						ContextCompat.getColor(rootView.getContext(), 
											   JobStatus.sStatusColors.get(status.getID().intValue())));
				statusText.setVisibility(View.VISIBLE);
			} else {
				statusText.setVisibility(View.GONE);
			}
			// sync progress views are only shown for status 3
			if(job.getJobStatus().getID().intValue() == 3) {
				syncTitleText.setVisibility(View.VISIBLE);
				syncProgress.setVisibility(View.VISIBLE);
				syncPercentageText.setVisibility(View.VISIBLE);
			} else {
				syncTitleText.setVisibility(View.GONE);
				syncProgress.setVisibility(View.GONE);
				syncPercentageText.setVisibility(View.GONE);
			}
			// The value is read back from the bar because ProgressBar clamps to its range. With a
			// max of 100, a stored 130 reads back as 100, so the row shows the synced title and
			// "100%".
			syncProgress.setProgress(job.getPercentageSynced());
			int synced = syncProgress.getProgress();
			// The title text changes only at 100. Below that it is the layout's own.
			if(synced == 100){
				syncTitleText.setText(Teltalio.getAppContext().getString
						(R.string.synced_progress_title));
			} else {
				syncTitleText.setText(defaultSyncTitle);
			}
			syncPercentageText.setText(synced + "%");
		}
	}	
}
