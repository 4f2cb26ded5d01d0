/*
 * Screen where the user records why a job could not be completed, by picking a reason from the job
 * template's list and/or typing a note. onCreate loads the job named by the job_id extra and sends
 * the user to the current tab if the job is missing, then fills the reasons spinner. OK asks for
 * confirmation, and once the user confirms, it sends the combined reason and note through
 * JobActions.cancelJob and closes the screen.
 */
package com.garreno.teltalio.activities.jobs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import app.api.JobActions;
import app.job.intents.JobIntents;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.base.BaseNote;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.utils.MessageUtils;

import java.util.List;

public class JobIncompleteNote extends BaseNote {

    private Spinner reasonsSpinner;
    private Job job;

    /**
     * Gives an empty string instead of null when the spinner is unset or has no selection, so
     * callers can test against "".
     */
    private String getSelectedReason() {
        String selectedReason = "";
        try {
            selectedReason = reasonsSpinner.getSelectedItem().toString();
        } catch (NullPointerException npe) {
            //do nothing
        }
        return selectedReason;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
	{
		// titleView, okButton, cancelButton and noteEditText used below are inherited from
		// BaseNote.
		super.onCreateWithLayout(savedInstanceState, R.layout.note_with_spinner);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Without a job_id extra the lookup uses getInt's default of 0. In every case a
            // missing job leaves for the current tab and stops before any view setup.
            job = getHelper().getJobRuntimeDao().queryForId(extras.getInt("job_id"));
            if (job == null) {
                startActivity(JobIntents.currentTabIntent());
                finish();
                return;
            }
        }
        else {
            startActivity(JobIntents.currentTabIntent());
            finish();
            return;
        }

        List<String> reasons = job.getJobTemplate().getIncompleteReasonsArray();
        reasonsSpinner = findViewById(R.id.spinnerReasons);
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, reasons);
        reasonsSpinner.setAdapter(spinnerAdapter);
        // An empty reason list hides the spinner, which leaves only the free-text note.
        if (reasons.size() == 0) {
            reasonsSpinner.setVisibility(View.GONE);
        }

        titleView.setText(getString(R.string.enter_incomplete_reason));

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String note = noteEditText.getText().toString();
                final String reason = JobIncompleteNote.this.getSelectedReason();
                // A non-empty note or a selected reason is enough to go on; only both empty is
                // refused.
                if ((!note.equals(null) && !note.equals("")) || !reason.equals("")) {
                    // The parts are joined with one space, so reason "Damaged" with no note gives
                    // "Damaged ", and note "text" with no reason gives " text".
                    final String fullNote = reason + " " + note;
                    // Confirm note
                    AlertDialog dialog = new AlertDialog.Builder(JobIncompleteNote.this)
                            .setTitle(getString(R.string.confirm_job_incomplete))
                            .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    MessageUtils.showSnackbar(getAppContext(), getString(R.string.job_incompleted));
                                    // Passes the logged-in employee from the base activity and the
                                    // loaded job; the finish that follows closes the screen.
                                    JobActions.cancelJob(
                                            getAppContext(),
                                            JobIncompleteNote.this.getEmployee(),
                                            job,
                                            fullNote);
                                    dialog.dismiss();
                                    finish();
                                }
                            })
                            .setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).show();
                }
                else {
                    // Shown when both the note and the reason are empty; the screen stays open.
                    MessageUtils.showDialog(JobIncompleteNote.this, getString(R.string.enter_incomplete_reason));

                }

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

	}
}
