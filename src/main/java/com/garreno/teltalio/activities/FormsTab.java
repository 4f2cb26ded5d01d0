/*
 * Hosts the form screens as five tabs: home, Create, Current, Inprogress and Completed. The static
 * factories build intents whose data URI names a form or form field, with the type set to
 * "form_id" or "form_field_id" to say which. onCreate reads that type back to find the form, the
 * field to start at and its nested workflow id, and passes them to the Current tab's FormSteps. It
 * then opens the requested tab. onActivityResult forwards results to that FormSteps tab.
 */
package com.garreno.teltalio.activities;

import android.content.ContentUris;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TabHost;

import com.garreno.teltalio.Teltalio;
import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.base.BaseLoggedInTabActivity;
import com.garreno.teltalio.models.Form;
import com.garreno.teltalio.models.FormField;
import com.garreno.teltalio.utils.SystemUtils;

public class FormsTab extends BaseLoggedInTabActivity
{

    /**
     * Extra key for the index of the tab to open; onCreate reads it with a default of 2 when the
     * intent has extras.
     */
    public static String startingTabKey = "starting_tab";


    public static Intent createFormIntent(Form form, int startingTab)
    {
        Intent intent = new Intent(Teltalio.getAppContext(), FormsTab.class);
        intent.putExtra(startingTabKey, startingTab);
        // The type is a marker, not a real MIME type. onCreate compares it with "form_field_id" to
        // choose the DAO, then parses the id from the URI's last path segment.
        intent.setDataAndType(form.toUri(), "form_id");
        return intent;
    }

    public static Intent createFormFieldIntent(FormField formField)
    {
        // Defaults to tab 2, the Current tab.
        return createFormFieldIntentAtTab(formField, 2);
    }

    public static Intent createFormFieldIntentAtTab(FormField formField, int startingTab)
    {
        Intent intent = new Intent(Teltalio.getAppContext(), FormsTab.class);
        intent.putExtra(startingTabKey, startingTab);
        intent.setDataAndType(formField.toUri(), "form_field_id");
        return intent;
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
        // show the current form tab and hand the result to its activity
        FormsTab.this.getTabHost().setCurrentTab(2);
        // Tab 2 is selected first so that getCurrentActivity returns the FormSteps child; the cast
        // depends on that tab order.
        FormSteps activity = (FormSteps) getCurrentActivity();
        activity.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
    public void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jobs_tab);

        // Without extras, the Create tab opens and FormSteps receives -1 for every id.
        int startingTab = 1;
        int formId = -1, formFieldId = -1, nestedWorkflowId = -1;

        if( getIntent().getExtras() != null ) {
            if (getIntent().getType().compareTo("form_field_id") == 0) {
                // The field's own form supplies formId, so the Current tab opens that form at this
                // field.
                FormField formField = getHelper().getFormFieldDao().queryForId((int) ContentUris.parseId(getIntent().getData()));
                Form form = formField.getForm();
                formFieldId = formField.getID();
                nestedWorkflowId = formField.getNetstedWorkflowID();
                formId = form.getID();
                startingTab = getIntent().getIntExtra(startingTabKey, 2);
            } else {
                Form form = getHelper().getFormDao().queryForId((int) ContentUris.parseId(getIntent().getData()));
                formId = form.getID();
                startingTab = getIntent().getIntExtra(startingTabKey, 2);
            }
        }

		Resources res = getResources();
		final TabHost tabHost = getTabHost();
		TabHost.TabSpec spec;
		Intent intent;
 
		// Create an Intent to launch an Activity for the tab (to be reused)
        intent = new Intent().setClass(this, MainActivityTabRedirect.class).putExtra("clearcounter", true);;

		// Initialize a TabSpec for each tab and add it to the TabHost
		spec = tabHost.newTabSpec("home")
				.setIndicator(res.getString(R.string.Home),
							  res.getDrawable(R.drawable.ic_tab_home))
				.setContent(intent);
		tabHost.addTab(spec);
 
		intent = new Intent().setClass(this, FormCreateActivity.class);
		spec = tabHost.newTabSpec("jobs").setIndicator("Create",
						  res.getDrawable(R.drawable.ic_tab_jobs_create))
				.setContent(intent);
		tabHost.addTab(spec);
 
		// FormSteps receives the form, the starting field and the nested workflow ids;
		// onActivityResult relies on this being tab index 2.
		intent = new Intent().setClass(this, FormSteps.class);
		intent.putExtra("form_id", formId);
		intent.putExtra("START_AT_FORMFIELD", formFieldId);
		intent.putExtra("nested_workflow_id", nestedWorkflowId);

		spec = tabHost.newTabSpec("jobs").setIndicator("Current",
						  res.getDrawable(R.drawable.ic_tab_current))
				.setContent(intent);
		tabHost.addTab(spec);
 
		intent = new Intent().setClass(this, FormsInprogressActivity.class);
		spec = tabHost.newTabSpec("jobs").setIndicator("Inprogress",
						  res.getDrawable(R.drawable.ic_tab_jobs_inprogress))
				.setContent(intent);
		tabHost.addTab(spec);
 
        intent = new Intent().setClass(this, FormsCompleteActivity.class);
        spec = tabHost.newTabSpec("jobs").setIndicator("Completed",
                res.getDrawable(R.drawable.ic_tab_jobs_completed))
                .setContent(intent);
        tabHost.addTab(spec);
        // Colours all 5 tabs; the count matches the tabs added above.
        SystemUtils.setTabColors(5, getTabHost().getTabWidget(), Color.WHITE);
 
        // Start at the correct tab
        switch( startingTab ) {
            case 1:
                tabHost.setCurrentTab(1);
                break;
            case 2:
                tabHost.setCurrentTab(2);
                break;
            case 3:
                tabHost.setCurrentTab(3);
                break;
            case 4:
                tabHost.setCurrentTab(4);
                break;
            default:
                tabHost.setCurrentTab(1);
                break;
        }
	}
}
