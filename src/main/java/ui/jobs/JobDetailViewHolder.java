/*
 * Binds one job into a detailed list row. The row shows a color strip, a first-to-accept or
 * status-15 marker, priorities, template name, identifier, start date and time, status, address,
 * distance, person, asset, customer, project, the job's mobile-visible fields and sync progress.
 * Most optional sections fill a formatted string resource and show the view when their source
 * object is present, and hide the view when it is null. Job fields come from a content resolver
 * query in loadJobFields on every bind of a non-null job. The constructor looks up all child views
 * once and keeps the sync title's layout text for restoring.
 */
package ui.jobs;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import app.jobs.contract.JobFieldContract;
import com.garreno.teltalio.Teltalio;
import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Address;
import com.garreno.teltalio.models.Asset;
import com.garreno.teltalio.models.Customer;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobStatus;
import com.garreno.teltalio.models.JobTemplate;
import com.garreno.teltalio.models.JobTemplateSettings;
import com.garreno.teltalio.models.Person;
import com.garreno.teltalio.models.Project;
import com.garreno.teltalio.utils.SystemUtils;
import app.logging.DebugLog;

public class JobDetailViewHolder extends JobViewHolder {
	
	private final TextView projectNameText;
	/**
	 * The row view's context, used for string formatting, status colors and the job field query.
	 */
	private final Context context;
	private final boolean showStatus;
	public TextView firstToAcceptText;
	public TextView userPriorityText;
	public TextView assignTimeText;
	public TextView assignDateText;
	/**
	 * A constraint-layout Group, so a single visibility call shows or hides every sync view it
	 * references.
	 */
	private final Group syncGroup;
	public TextView templateNameText;
	public TextView identifierText;
	public TextView assetIdentifierText;
	public TextView assetNameText;
	public TextView priorityText;
	public TextView statusText;
	public TextView addressText;
	public TextView customerText;
	public TextView personText;
	public TextView distanceText;
	public TextView jobFieldsText;
	public View colorView;
	protected final ProgressBar syncProgress;
	protected final TextView syncPercentageText;
	protected final TextView syncTitleText;
	private final CharSequence defaultSyncTitle;

	public JobDetailViewHolder(View root, boolean showStatus) {
		super(root);
		
		context = root.getContext();
		this.showStatus = showStatus;
		colorView = root.findViewById(R.id.job_color);
		firstToAcceptText = (TextView) root.findViewById(R.id.imgFirstToAccept);
		userPriorityText = (TextView) root.findViewById(R.id.txtUserPriority);
		assignDateText = (TextView)root.findViewById(R.id.txtAssignDate);
		assignTimeText = (TextView) root.findViewById(R.id.txtAssignTime);
		templateNameText = (TextView) root.findViewById(R.id.txtTemplateName);
		identifierText = (TextView) root.findViewById(R.id.identifierText);
		priorityText = (TextView)root.findViewById(R.id.txtPriority);
		statusText = (TextView) root.findViewById(R.id.statusTextView);
		addressText = (TextView) root.findViewById(R.id.addressTextView);
		customerText = (TextView) root.findViewById(R.id.customerTextView);
		personText = (TextView) root.findViewById(R.id.personTextView);
		assetIdentifierText = (TextView) root.findViewById(R.id.assetIdentifierTextView);
		assetNameText = (TextView) root.findViewById(R.id.assetNameTextView);		
		projectNameText = (TextView) root.findViewById(R.id.projectNameTextView);		
		distanceText = (TextView) root.findViewById(R.id.distanceTextView);
		jobFieldsText = (TextView) root.findViewById(R.id.txtJobFields);
		syncGroup = (Group) root.findViewById(R.id.syncViewGroup);
		syncProgress = (ProgressBar) root.findViewById(R.id.progressBarSync);
		syncPercentageText = (TextView) root.findViewById(R.id.txtSyncPercentage);
		syncTitleText = (TextView) root.findViewById(R.id.txtSyncTitle);
		defaultSyncTitle = syncTitleText.getText();
		root.setOnClickListener(this);
		root.setOnLongClickListener(this);
	}
	
	@Override
	public boolean onLongClick(View v) {
		itemView.showContextMenu();
		return true;
	}
	
    /**
     * Builds one "name: value" line for each matching field row, in order_number order, and shows
     * the trimmed block through fields_details. A null template leaves jobFieldsText untouched.
     */
    private void loadJobFields(Job job, JobTemplate jobTemplate) {
    	StringBuilder fieldsSb = new StringBuilder();
    	
    	if (jobTemplate != null) {
    		JobTemplateSettings jobTemplateSettings = jobTemplate.getTemplateSettings();
    		// Both placeholders are bound from the selection arguments below: the job ID, and "1"
    		// for show_on_mobile.
    		String criteria = "job_id=? AND show_on_mobile=?";
    		
    		// The contract's extra SQL is concatenated directly after the last placeholder, so it
    		// must carry its own leading connector.
    		if (jobTemplateSettings != null && jobTemplateSettings.isJobFieldHideIfEmpty()) {
    			criteria += JobFieldContract.getActionValidationSql();
    		}
    		
    		Cursor fieldCursor = context.getContentResolver().query(JobFieldContract.CONTENT_URI,
			    											JobFieldContract.PROJECTION, 
			    											criteria, 
			    											new String[] { String.valueOf(job.getID()), String.valueOf(1) }, 
			    											"order_number" + " ASC");
        	
        	// A null cursor skips the read, so the builder stays empty and the check below hides
        	// the view.
        	if (fieldCursor != null) {
        		try  {
        			// An empty result hides the view and returns early; the finally block still
        			// closes the cursor.
        			if (fieldCursor.getCount() == 0) {
        				jobFieldsText.setVisibility(View.GONE);
        				return;
        			}
        			
        			fieldCursor.moveToFirst();
        			while (!fieldCursor.isAfterLast()) {
        				// A null column value is appended by StringBuilder as the text "null". For
        				// example, name "Depth" with value "3" adds "Depth: 3\n".
        				String name = fieldCursor.getString(fieldCursor.getColumnIndex("name"));
        				String actionData = fieldCursor.getString(fieldCursor.getColumnIndex("action_value_entered"));
        				fieldsSb.append(name).append(": ").append(actionData).append("\n");
        				fieldCursor.moveToNext();
        			}        			
        		} catch (Exception e) {
        			//do nothing
        		} finally {
        			fieldCursor.close();
        		}
        	}
        	
        	// trim removes the last newline, so two rows give "A: 1\nB: 2" inside fields_details.
        	if (!fieldsSb.toString().equals("")) {
        		jobFieldsText.setText(context.getString(R.string.fields_details, fieldsSb.toString().trim()));
            	jobFieldsText.setVisibility(View.VISIBLE);
        	} else {
        		jobFieldsText.setVisibility(View.GONE);
        	}
    	} 
    }

	@Override
	public void bind(Job job) {
		this.job = job;
		if (job != null) {
			// When the layout has no job_color view, the whole color step is skipped.
			if (colorView != null) {
				Resources resources = itemView.getResources();
				// The strip is hidden when the job's color equals the job_white or primary
				// resource color, and shown for any other color.
				int jobColor = job.getColorCode(resources);
				colorView.setBackgroundColor(jobColor);
				if (jobColor != ResourcesCompat.getColor(resources, R.color.job_white, null)
						&& jobColor != ResourcesCompat.getColor(resources, R.color.primary, null)) { 
					colorView.setVisibility(View.VISIBLE);
				} else {
					colorView.setVisibility(View.GONE);
				}
			}
			if (job.isFirstToAccet()) {
				firstToAcceptText.setVisibility(View.VISIBLE);
			} else {
				firstToAcceptText.setVisibility(View.GONE);
			}
			// Status 15 reuses the first-to-accept view with a pause icon and the status name. Any
			// other status hides that view unless the job is first-to-accept.
			if(job.getJobStatus().getID().intValue() == 15) {
				firstToAcceptText.setVisibility(View.VISIBLE);
				firstToAcceptText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_av_pause, 0, 0);
				firstToAcceptText.setText(JobStatus.sStatusNames.get(15));
			} else if (job.isFirstToAccet()) {
				// A holder last bound to a paused job drops its pause icon and status name.
				firstToAcceptText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				firstToAcceptText.setText("");
			} else {
				firstToAcceptText.setVisibility(View.GONE);
			}
			userPriorityText.setText(String.valueOf(job.getUserPriority()));
			JobTemplate jobTemplate = job.getJobTemplate();
			if(jobTemplate != null){
				templateNameText.setText(jobTemplate.getName());
			} else {
				templateNameText.setText("");
			}
			identifierText.setText(job.getIdentifier());	
			// Each format call has its own catch, so a failure replaces only that text with the
			// literal "Any". The time uses a 24-hour pattern, for example 14:05:09.
			try {
				assignTimeText.setText(DateFormat.format("kk:mm:ss", job.getStartDateTime()));
			} catch (Exception ex) {
				assignTimeText.setText("Any");				
			}
			try {
				assignDateText.setText(DateFormat.format("yyyy-MM-dd", job.getStartDateTime()));
			} catch (Exception ex) {
				assignDateText.setText("Any");				
			}
			priorityText.setText(job.getPriority());
			if (showStatus) {
				// The status is rebuilt from its ID, so its name and its sStatusColors entry come
				// from the same lookup. The entry is a color resource resolved against the
				// context.
				JobStatus status = JobStatus.fromID(job.getJobStatus().getID());
				
				statusText.setText(context.getString(R.string.status_details, status.getName()));
				statusText.setTextColor(ContextCompat.getColor(context, 
															   JobStatus.sStatusColors.get(status.getID().intValue())));
				statusText.setVisibility(View.VISIBLE);
			} else {
				statusText.setVisibility(View.GONE);
			}
			Address address = job.getAddress();
			if (address != null) {
				addressText.setText(context.getString(R.string.address_details, address.getFullAddress()));
				addressText.setVisibility(View.VISIBLE);
			} else {
				addressText.setVisibility(View.GONE);
			}
			// Only a positive distance is formatted, and zero or negative shows Unknown. An
			// exception anywhere in this block is logged, and distanceText is not changed.
			try {								
				float lastDistanceToJob = job.getLastDistanceToJob();
				if(lastDistanceToJob > 0)
				{
					String kilometers = Teltalio.getAppContext().
							getString(R.string.km);
					// Only the unit label follows the locale; lastDistanceToJob is passed to
					// distance_details as stored.
					if(SystemUtils.isEnglishLocale()) {
						kilometers = Teltalio.getAppContext().
								getString(R.string.miles);
					}
					distanceText.setText(context.getResources().
							getString(R.string.distance_details,
									lastDistanceToJob, kilometers));
				} else {
					distanceText.setText(R.string.Unknown);
				}				
			} catch(Exception e) {
				DebugLog.log("Teltalio", "an exception in distance" + 
						  e.getMessage());
			}
			Person person = job.getPerson();
			if (person != null) {
				personText.setText(context.getString(R.string.person_details, person.getFullName()));
				personText.setVisibility(View.VISIBLE);
			} else {
				personText.setVisibility(View.GONE);
			}
			Asset asset = job.getAsset();
			if (asset != null) {
				assetIdentifierText.setText(context.getString(R.string.asset_identifier_details, asset.getIdentifier()));
				assetIdentifierText.setVisibility(View.VISIBLE);
				String name = asset.getName();
				// The literal comes first, so a null name does not throw here; only an empty
				// string hides the name view.
				if (!"".equals(name)) {
					assetNameText.setText(context.getString(R.string.asset_name_details, name));
					assetNameText.setVisibility(View.VISIBLE);
				} else {
					assetNameText.setVisibility(View.GONE);
				}
			} else {
				assetIdentifierText.setVisibility(View.GONE);
				assetNameText.setVisibility(View.GONE);
			}
			Customer customer = job.getCustomer();
			if (customer != null) {
				customerText.setText(context.getString(R.string.customer_details, customer.getName()));
				customerText.setVisibility(View.VISIBLE);
			} else {
				customerText.setVisibility(View.GONE);
			}
			Project project = job.getProject();
			if (project != null) {
				projectNameText.setText(context.getString(R.string.project_name_details, project.getName()));
				projectNameText.setVisibility(View.VISIBLE);
			} else {
				projectNameText.setVisibility(View.GONE);
			}
			// Runs the content resolver query each time a non-null job is bound.
			loadJobFields(job, jobTemplate);
			// sync progress views are only shown for status 3
			if(job.getJobStatus().getID().intValue() == 3) {
				syncGroup.setVisibility(View.VISIBLE);
			} else {
				syncGroup.setVisibility(View.GONE);
			}
			// Read back from the bar so the 100 check and the percent string both use the clamped
			// progress; 45 gives the percent resource filled with "45".
			syncProgress.setProgress(job.getPercentageSynced());
			int synced = syncProgress.getProgress();
			if(synced == 100){
				syncTitleText.setText(Teltalio.getAppContext().
						getString(R.string.synced_progress_title));
			} else {
				syncTitleText.setText(defaultSyncTitle);
			}
			syncPercentageText.setText(context.getString(
					R.string.percent, String.valueOf(synced)));
		}
	}

}
