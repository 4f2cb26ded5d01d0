/*
 * Unlike the address screen, no contact is preselected. selectedPerson stays null until a
 * suggestion is tapped, so OK does nothing until then, or whenever the job id finds no job.
 */
package com.garreno.teltalio.activities.jobs;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.base.BaseLoggedInActivity;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.Person;
import com.garreno.teltalio.widgets.crm.person.PersonAutoCompleteTextViewRemote;

import app.api.JobActions;
import app.data.store.DatabaseHelpers;

/**
 * Changes the contact of the job in the "job_id" extra: OK saves the contact picked from the
 * suggestions on the job (JobActions) and closes; Cancel closes.
 */
public class JobChangePersonActivity extends BaseLoggedInActivity implements View.OnClickListener {

    private Job job;
    private Person selectedPerson;
    private PersonAutoCompleteTextViewRemote personAutoComplete;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.job_change_person_activity);
        // A missing extra reads id 0; if no job matches, job stays null.
        job = (Job) DatabaseHelpers.getDefaultHelper().getJobRuntimeDao().queryForId(getIntent().getIntExtra("job_id", 0));
        ((TextView) findViewById(R.id.jobChangeText)).setText(R.string.change_contact);

        personAutoComplete = findViewById(R.id.autoPerson);
        personAutoComplete.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            // Only a tapped suggestion sets the contact. The field then shows its full name, and
            // typing afterwards does not clear the selection, so OK still saves the picked person.
            selectedPerson = (Person) personAutoComplete.getAdapter().getItem(position);
            personAutoComplete.setText(selectedPerson.getFullName());
        });
        findViewById(R.id.btnOK).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnOK) {
            if (selectedPerson != null && job != null) {
                // The activity finishes right after the call without setting a result for its
                // caller.
                JobActions.setJobPerson(this, job, selectedPerson);
                finish();
            }
        } else if (v.getId() == R.id.btnCancel) {
            finish();
        }
    }
}
