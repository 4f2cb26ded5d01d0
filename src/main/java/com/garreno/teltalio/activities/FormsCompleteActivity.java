/*
 * Lists forms whose status has id 5 and reloads them on every resume. onCreate looks up that
 * FormStatus and shows its name as the heading. onResume builds a new FormListAdapter and runs a
 * FormLoadTask with the current employee and that status to fill it. Tapping a form records it as
 * the current form and opens FormsTab on tab 2.
 */
package com.garreno.teltalio.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.base.BaseLoggedInListActivity;
import com.garreno.teltalio.models.Form;
import com.garreno.teltalio.models.FormStatus;
import com.garreno.teltalio.utils.AppPreferences;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import app.adapters.FormListAdapter;
import app.task.BackgroundTask;
import app.task.FormLoadTask;

public class FormsCompleteActivity extends BaseLoggedInListActivity {

    public FormsCompleteActivity() {
        super();
    }

    /**
     * Id of the FormStatus this list shows; onCreate loads it once into status.
     */
    private int statusId = 5;
    private FormStatus status = null;
    private FormListAdapter adapter = null;
    private FormLoadTask loadTask = null;

    @Override
    protected void onListItemSelected(ListView l, View v, int position, long id) {

        Form item = adapter.getItem(position);
        AppPreferences.setCurrentFormId(this, item.getID());
        // Tab 2 is the Current tab, which FormsTab fills with FormSteps for the form carried in
        // the intent.
        startActivity( FormsTab.createFormIntent( item, 2 ));

    }
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jobs);

        RuntimeExceptionDao<FormStatus, Integer> dao = getHelper().getFormStatusDao();
        if (status == null) {
            status = dao.queryForId(statusId);
        }

        ((TextView) findViewById(R.id.txtJobStatusType)).setText(status.getName());

    }

	@Override
    protected void onResume() {

        // A new adapter and task are made on each resume, so the list picks up forms changed
        // elsewhere; the task runs only if it reports PENDING.
        adapter = new FormListAdapter(getActivityContext(), android.R.layout.simple_list_item_2);
        getListWithClickListener().setAdapter(adapter);
        loadTask = new FormLoadTask(this, adapter, getEmployee(), status);
        if (loadTask.getStatus() == BackgroundTask.TaskStatus.PENDING) {
            loadTask.execute();
        }
        super.onResume();
    }
}
