/*
 * Screen where the user gives a reason for rejecting a job, by picking from the job template's
 * reject reasons and/or typing a note. onCreate wires both buttons to this activity's onClick,
 * loads the job from the job_id extra and fills the spinner, and finishes when there is no job or
 * template. On OK with some input, a confirmation dialog runs JobActions.acceptJob with the
 * combined text, stores the returned job and opens the current tab.
 */
package com.garreno.teltalio.activities.jobs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import app.api.JobActions;
import app.job.intents.JobIntents;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.base.BaseLoggedInActivity;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.utils.MessageUtils;

import java.util.List;

public class JobRejectNoteActivity extends BaseLoggedInActivity implements
        View.OnClickListener {

    protected EditText noteInput;
    private Button okButton;
    private Button cancelButton;
    private TextView titleView;
    private Job job;
    private Spinner reasonsSpinner;

    /**
     * Gives "" rather than null when the spinner was never set up or nothing is selected.
     */
    private String getSelectedReason() {
        String selectedReason = "";
        try {
            selectedReason = reasonsSpinner.getSelectedItem().toString();
        } catch (NullPointerException npe) {
            // Do nothing
        }
        return selectedReason;
    }

    @Override
    public void onClick(View v) {
        String note;

        // One handler serves both buttons and dispatches on the clicked view's id.
        int id = v.getId();
        if (id == R.id.btnOK) {
                note = noteInput.getText().toString();
                String reason = this.getSelectedReason();
                // Input is refused only when the note and the reason are both empty.
                if (note.equals("") && reason.equals("")) {
                    MessageUtils.showDialog(this,
                            getString(R.string.enter_reject_reason));
                } else {
                    // The reason comes first, then a space, then the note, so with no reason the
                    // text starts with a space.
                    final String fullNote = reason + " " + note;

                    AlertDialog dialog = new AlertDialog.Builder(this)
                            .setTitle(getString(R.string.confirm_job_reject))
                            .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    MessageUtils.showSnackbar(getAppContext(), getString(R.string.job_rejected));
                                    // The result replaces the held job before the current tab is
                                    // opened; this screen is not finished on this path.
                                    job = JobActions.acceptJob(
                                            getAppContext(),
                                            getEmployee(),
                                            job,
                                            fullNote);
                                    Intent intent = JobIntents.currentTabIntent();
                                    dialog.dismiss();
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                }
                            }).show();

                }
        } else if (id == R.id.btnCancel) {
                finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.note_with_spinner);

        okButton = findViewById(R.id.btnOK);
        cancelButton = findViewById(R.id.btnCancel);
        // noteInput is protected, so subclasses can read the typed note.
        noteInput = findViewById(R.id.txtNote);
        titleView = findViewById(R.id.textViewTitle);

        titleView.setText(getString(R.string.enter_reject_reason));

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // With no extras the job stays null, and the check below finishes the screen.
            job = getHelper().getJobRuntimeDao().queryForId(extras.getInt("job_id"));
        }
        // A job without a template cannot supply reasons, so it is handled like a missing job.
        if (job != null && job.getJobTemplate() != null) {
            List<String> reasons = job.getJobTemplate().getRejectReasonsArray();
            reasonsSpinner = findViewById(R.id.spinnerReasons);
            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, reasons);
            reasonsSpinner.setAdapter(spinnerAdapter);
            // An empty reason list hides the spinner, so only the note field remains.
            if (reasons.size() == 0) {
                reasonsSpinner.setVisibility(View.GONE);
            }
        }
        else {
            finish();
        }
    }
}
