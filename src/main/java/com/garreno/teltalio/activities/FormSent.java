/*
 * Shows the screen after a form is sent, with buttons to start a new form from the same template,
 * duplicate the sent form, open the forms tabs or go home. onCreate loads the form named by the
 * "form_id" extra and refreshes its template. If the form cannot be loaded, it opens MainActivity
 * instead of building the screen. Each creation button runs a BackgroundTask. After a task has
 * finished, the button replaces it with a new one, and it starts a task only while that task is
 * pending, so a tap during a run does nothing.
 */
package com.garreno.teltalio.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.base.BaseLoggedInActivity;
import com.garreno.teltalio.models.Form;
import com.garreno.teltalio.models.FormTemplate;

import java.sql.SQLException;

import app.task.BackgroundTask;
import app.task.CreateFormFromTemplateTask;
import app.task.CreateFormTask;

public class FormSent extends BaseLoggedInActivity implements View.OnClickListener {

    private Form form = null;
    private FormTemplate formTemplate = null;

    /**
     * Both tasks are created in onCreate only when the form loaded; onClick replaces each one once
     * it has finished.
     */
    private BackgroundTask newFormTask;
    private BackgroundTask duplicateFormTask;

    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnNewForm:
                // A finished task is swapped for a new one, so each tap after a run completes can
                // create another form. A task that is still running matches neither check.
                if (newFormTask.getStatus() == BackgroundTask.TaskStatus.FINISHED) {
                    newFormTask = new CreateFormFromTemplateTask(this, getEmployee());
                }
                if (newFormTask.getStatus() == BackgroundTask.TaskStatus.PENDING) {
                    // The template task is given the template, while the duplicate task below is
                    // given the sent form itself.
                    newFormTask.execute(new FormTemplate[]{formTemplate});
                }
                break;
            case R.id.btnNewFormDuplicate:
                if (duplicateFormTask.getStatus() == BackgroundTask.TaskStatus.FINISHED) {
                    duplicateFormTask = new CreateFormTask(this, getEmployee());
                }
                if (duplicateFormTask.getStatus() == BackgroundTask.TaskStatus.PENDING) {
                    duplicateFormTask.execute(new Form[]{form});
                }
                break;
            case R.id.btnMainForms:
                startActivity(new Intent(this, FormsTab.class));
                break;
            case R.id.btnHome:
                startActivity(new Intent(this, MainActivity.class));
                break;
            default:
                // Only the four buttons registered in onCreate send clicks here.
                throw new IllegalStateException("Unexpected value: " + v.getId());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.form_sent);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            int form_id = extras.getInt("form_id", -1);
            // form stays null when the extras are missing or the lookup finds no row.
            form = getHelper().getFormDao().queryForId(form_id);
        }

        try {
            if (form != null) {
                formTemplate = form.getFormTemplate();
                // Reloads the template from the database before its name is used below. A
                // SQLException clears form, so the screen falls back to MainActivity.
                formTemplate.refresh();
            }
        } catch (SQLException e) {
            form = null;
        }

        if (form == null) {
            startActivity(new Intent(this, MainActivity.class));
        } else {

            newFormTask = new CreateFormFromTemplateTask(this, getEmployee());
            duplicateFormTask = new CreateFormTask(this, getEmployee());
            // The template name fills the format placeholder in the title and in both creation
            // button labels.
            String szTitle = String.format(getString(R.string.form_sent_details), formTemplate.getName());
            String btnNewForm = String.format(getString(R.string.make_new_form), formTemplate.getName());
            String btnNewFormDuplicate = String.format(getString(R.string.make_new_form_duplicate), formTemplate.getName());

            ((TextView) findViewById(R.id.formDetails)).setText(szTitle);
            ((TextView) findViewById(R.id.btnNewForm)).setText(btnNewForm);
            ((TextView) findViewById(R.id.btnNewFormDuplicate)).setText(btnNewFormDuplicate);
            ((Button) findViewById(R.id.btnNewForm)).setOnClickListener(this);
            ((Button) findViewById(R.id.btnNewFormDuplicate)).setOnClickListener(this);
            ((Button) findViewById(R.id.btnMainForms)).setOnClickListener(this);
            ((Button) findViewById(R.id.btnHome)).setOnClickListener(this);
        }
    }
}
