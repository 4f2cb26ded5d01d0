/*
 * Renders one job row through a JobListWebView filled from the template's mobile view data, with a
 * color strip, identifier, loading spinner and sync progress views. The web view is created once
 * per holder, and its client can answer requests for bundled assets with replacements from
 * AssetReplacementCache. Each bind re-initializes the web view with the job and the employee,
 * loads the page and re-attaches the web view to the container. Taps reach the web view through
 * onTouch calling performClick. pauseWebView, resumeWebView and destroyWebView forward lifecycle
 * calls to the web view and print any failure.
 */
package ui.jobs;

import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.data.store.DatabaseHelpers;
import com.garreno.teltalio.Teltalio;
import com.garreno.teltalio.R;
import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobTemplate;
import com.garreno.teltalio.scripting.AssetReplacementCache;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.JobColors;
import com.garreno.teltalio.utils.JobTextUtils;
import com.garreno.teltalio.widgets.job.JobListWebView;

import java.nio.charset.StandardCharsets;

public class JobWebViewHolder extends JobViewHolder implements View.OnTouchListener {
   
	private final ProgressBar progressBar;	
	private final TextView identifierText;
	private JobListWebView webView;
	private final RelativeLayout container;
	private DatabaseHelper databaseHelper;
	/**
	 * Loaded by getEmployee on first use and then reused for every later bind of this holder.
	 */
	private Employee employee;
	private final View rootView;	
	/**
	 * Holds "down", "up" or "long". A press that onLongClick marked "long" is not turned into a
	 * click on release, and the next ACTION_DOWN resets it.
	 */
	private String touchState = "";
	private final View colorView;
	private final ProgressBar syncProgress;
	private final TextView syncPercentageText;
	private final TextView syncTitleText;
	private final CharSequence syncTitleDefaultText;
	
	public JobWebViewHolder(View root) {
		super(root);
		
		rootView = root;
		colorView = rootView.findViewById(R.id.job_color);
		progressBar = (ProgressBar)root.findViewById(R.id.progressBar);
		identifierText = (TextView) root.findViewById(R.id.jobIdentifierTextView);
		container = (RelativeLayout) root.findViewById(R.id.container);
		syncProgress = (ProgressBar) rootView.findViewById(R.id.progressBarSync);
		syncPercentageText = (TextView) rootView.findViewById(R.id.txtSyncPercentage);
		syncTitleText = (TextView) rootView.findViewById(R.id.txtSyncTitle);
		syncTitleDefaultText = syncTitleText.getText();
		container.setOnClickListener(this);
		root.setOnClickListener(this);
		root.setOnLongClickListener(this);		
		databaseHelper = DatabaseHelpers.getDefaultHelper();
		// Built in code rather than taken from the layout; bind is what adds it to the container.
		webView = new JobListWebView(root.getContext());
		webView.setOnLongClickListener(this);
		webView.setWebViewClient(new WebViewClient() {
		    	       	
            @Override
            public void onPageFinished(WebView view, String url) {
            	// Both stay visible from the start of bind until the page has finished loading.
            	progressBar.setVisibility(View.GONE);
        		identifierText.setVisibility(View.GONE);
            } 
            
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            	// The URL is lower-cased before matching, so a request for .../Logo.PNG is checked
            	// and opened as .../logo.png.
            	String url = request.getUrl().toString().toLowerCase();
            	if (url.startsWith("file:///android_asset/")) {
            		AssetReplacementCache replacementCache;
            		try {
						// A new cache object is made for every intercepted asset request.
						replacementCache = new AssetReplacementCache(rootView.getContext());
						
						if (replacementCache.hasReplacement(url)) {							
			            	return new WebResourceResponse("text/plain", "UTF-8", replacementCache.openAsset(url));
						}
					} catch (Exception e) {
						// Any failure while checking or opening a replacement answers with status
						// 500 and the exception message, or a generic phrase when it has none. The
						// bundled asset is not used in that case.
						return new WebResourceResponse("text/plain", "UTF-8", 500,
								e.getMessage() != null && !e.getMessage().isEmpty() ? e.getMessage() : "Internal Server Error",
								null, null);	
					}
            	}
            	
            	// Null lets the WebView load the request itself. This covers non-asset URLs and
            	// assets that have no replacement.
            	return null;
            }
        });
						
	}
	
	@Override
	public void bind(Job job) {
		this.job = job;
		
		if (job != null) {
			// Shown before loading, so the spinner and identifier cover the row until
			// onPageFinished hides them.
			progressBar.setVisibility(View.VISIBLE);
			identifierText.setVisibility(View.VISIBLE);
			JobTemplate jobTemplate = job.getJobTemplate();
			if(job.getColor() == null || job.getColor().equals("")) {
				colorView.setVisibility(View.GONE);
			} else {						
				colorView.setBackgroundColor(JobColors.getJobColor(rootView.getResources(), job.getColor()));
				colorView.setVisibility(View.VISIBLE);
			}
			identifierText.setText(job.getIdentifier());
			
			// getEmployee queries the database only until it gets a non-null employee.
			webView.init(rootView.getContext(), databaseHelper, getEmployee(), job);
			
			String jobData = JobTextUtils.fillJobTemplate(jobTemplate.getMoblieViewData(), job, true);
			if (!jobData.contains("<html>")) {
				webView.setOnClickListener(this);
				webView.setOnTouchListener(this);
				webView.loadData(Base64.encodeToString(jobData.getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING),
						"text/html; charset=utf-8", "base64");
			} else {
				webView.loadDataWithBaseURL("file:///android_asset/scripting.html", 
											jobData, "text/html", "utf-8", 
											"file:///android_asset/blank.html");
			}		
			RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 
	        	    									  			 RelativeLayout.LayoutParams.WRAP_CONTENT);
			// addView throws when the child already has a parent, so the web view is removed
			// first. Removing a view that is not a child does nothing.
			container.removeView(webView);
			container.addView(webView, webViewParams);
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
			// Read back from the bar so the 100 check and the percent text use the clamped
			// progress.
			syncProgress.setProgress(job.getPercentageSynced());
			int synced = syncProgress.getProgress();
			if(synced == 100){
				syncTitleText.setText(rootView.getContext().getString
						(R.string.synced_progress_title));
			} else {
				syncTitleText.setText(syncTitleDefaultText);
			}
			syncPercentageText.setText(rootView.getContext().getString(
					R.string.percent, String.valueOf(synced)));
		}
	}
	
	/**
	 * Only a non-null result is cached; while queryForId returns null, every call queries again.
	 */
	public Employee getEmployee() {
		if (employee == null) {
			employee = databaseHelper.
							getEmployeeDao().queryForId(AppPreferences.
									getEmployeeId(Teltalio.getAppContext()));
		}
		
		return employee;
	}
	
	public void destroyWebView() {
		try {
			webView.release();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void pauseWebView() {
		try {
			webView.onPause();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void resumeWebView() {		
		try {
			webView.onResume();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Row, container and web view clicks all land here, so this holder never passes a click to the
	 * job listener.
	 */
	@Override
	public void onClick(View v) {
		//do nothing
	}
	
	@Override
	public boolean onLongClick(View v) {
		// Marks the gesture so the matching ACTION_UP in onTouch does not also perform a click.
		touchState = "long";
		itemView.showContextMenu();
		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {	
		// Every path returns false, so the web view still handles each event itself; ACTION_MOVE
		// returns before touchState changes.
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			return false;
		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {			
			touchState = "down";
		} else if (event.getAction() == MotionEvent.ACTION_UP && 
			!touchState.equals("long")) {
			
			touchState = "up";
			// Down then up gives a click. Down, then a long press, then up gives none.
			webView.performClick();
		}
		
		return false;
	}
	
}
