/*
 * Builds a MatrixCursor of workflow sections for a job. A fixed Main Level row comes first. After
 * it come the active workflows named by the job template's extra sections, then the rows read from
 * a passed cursor, those last two sorted together by ExtraSection.OrderComparator. Every row is
 * nine strings in one column order. As a Parcelable it writes only the rows list. Reading it back
 * rebuilds the cursor from those rows with the aliased projection and without the Main Level row.
 */
package com.garreno.teltalio.activities.jobs.fragments;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.ExtraSection;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobTemplateSettings;
import com.garreno.teltalio.models.JobWorkflow;
import com.garreno.teltalio.models.query.JobWorkflowQuery;

import app.jobs.contract.JobWorkflowContract;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FormMatrixCursor implements Parcelable {
    /**
     * Column order: id, name, action, done, active, optional, nested workflow id, template
     * workflow id and order number. It goes straight into the cursor and never into rows, so
     * sorting never moves it.
     */
    private final String[] defaultRow;

    /**
     * ExtraSection objects from both sources. Cleared by each populate call, and the only state
     * written to a parcel.
     */
    private List rows;

    /**
     * Null after the no-arg constructor until populate runs. populate closes the previous cursor
     * before replacing it.
     */
    private MatrixCursor matrixCursor;

    public FormMatrixCursor() {
        this.rows = new ArrayList();
        defaultRow = new String[]{"-1", "Main Level", "default", "0", "0", "0", "0", "0", "0"};
    }

    /**
     * Reads every row from the first position on, and a null or closed cursor adds nothing. The
     * cursor is left past its last row and is not closed here. All nine columns must be present,
     * since getColumnIndex returns -1 for a missing one.
     */
    private void loadRowsFromCursor(Cursor cursor) {
        if (cursor == null || cursor.isClosed())
            return;

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String[] row = new String[9];

            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String action = cursor.getString(cursor.getColumnIndex("action"));
            int done = cursor.getInt(cursor.getColumnIndex("done"));
            int active = cursor.getInt(cursor.getColumnIndex("active"));
            int optional = cursor.getInt(cursor.getColumnIndex("optional"));
            int netsted_workflow_id = cursor.getInt(cursor.getColumnIndex("netsted_workflow_id"));
            int template_workflow_id = cursor.getInt(cursor.getColumnIndex("template_workflow_id"));
            int order_number = cursor.getInt(cursor.getColumnIndex("order_number"));

            // Integers are stored as decimal strings, so done 1 becomes "1", matching the string
            // rows built from workflows.
            row[0] = String.valueOf(id);
            row[1] = name;
            row[2] = action;
            row[3] = String.valueOf(done);
            row[4] = String.valueOf(active);
            row[5] = String.valueOf(optional);
            row[6] = String.valueOf(netsted_workflow_id);
            row[7] = String.valueOf(template_workflow_id);
            row[8] = String.valueOf(order_number);

            rows.add(new ExtraSection(row));
            cursor.moveToNext();
        }
    }

    /**
     * Adds one row per template id in the job's extra sections, looked up through
     * JobWorkflowQuery, and skips inactive workflows. Adds nothing when the settings, the extras
     * or the section list is null.
     */
    private void addWorkflowRows(Company company, Job job) {
        JobTemplateSettings jobTemplateSetting = job.getSettings();
        if (jobTemplateSetting == null || jobTemplateSetting.getJobExtras() == null
                || jobTemplateSetting.getJobExtras().getExtraSections() == null) {
            return;
        }

        JobWorkflowQuery query = new JobWorkflowQuery(company, job);
        JobWorkflow jobWorkflow;
        for (Integer exSec : jobTemplateSetting.getJobExtras().getExtraSections()) {
            try {
                // An SQLException for one id is printed and that id skipped, and the loop goes on
                // with the remaining ids.
                jobWorkflow = query.getJobWorkflowByTempaleId(exSec);
                if (!jobWorkflow.isActive()) {
                    continue;
                }

                String[] row = new String[9];
                row[0] = String.valueOf(jobWorkflow.getID());
                row[1] = jobWorkflow.getName();
                row[2] = jobWorkflow.getAction();
                // Booleans become "1" or "0", the same form the cursor's integer columns take.
                // Because inactive workflows were skipped, column 4 is always "1" here.
                row[3] = jobWorkflow.getDone() ? "1" : "0";
                row[4] = jobWorkflow.isActive() ? "1" : "0";
                row[5] = jobWorkflow.isMandatory() ? "1" : "0";
                row[6] = String.valueOf(jobWorkflow.getNetstedWorkflowID());
                row[7] = String.valueOf(jobWorkflow.getTemplateWorkflowId());
                row[8] = String.valueOf(jobWorkflow.getOrderNumber());

                rows.add(new ExtraSection(row));
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces all content: it clears the rows, closes the old cursor, then adds the default row,
     * the workflow rows and the cursor rows. Only rows is sorted, so Main Level stays first
     * whatever the order numbers.
     */
    public void populate(Cursor cursor, Company company, Job job) {
        rows.clear();

        if (matrixCursor != null) {
            matrixCursor.close();
        }

        matrixCursor = new MatrixCursor(JobWorkflowContract.SECTION_PROJECTION);

        //main level
        matrixCursor.addRow(defaultRow);

        //add job workflows
        addWorkflowRows(company, job);

        // add rows from the cursor
        loadRowsFromCursor(cursor);

        Collections.sort(rows, ExtraSection.OrderComparator);

        for (ExtraSection section : (List<ExtraSection>)rows) {
            matrixCursor.addRow(section.getRow());
        }
    }

    /**
     * Returns null when built with the no-arg constructor and populate has not been called.
     */
    public Cursor getCursor() {
        return matrixCursor;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A leading byte of 0 or 1 tells the parcel constructor whether a list follows.
        if (this.rows == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.rows);
        }
    }

    /**
     * Reads the marker byte, and when it is 1, the ExtraSection list using that class's loader.
     */
    protected FormMatrixCursor(Parcel in) {
        defaultRow = new String[]{"-1", "Main Level", "default", "0", "0", "0", "0", "0", "0"};

        if (in.readByte() == 1) {
            this.rows = new ArrayList();
            in.readList(this.rows, ExtraSection.class.getClassLoader());
        } else {
            this.rows = null;
        }

        // Uses the aliased projection and holds only the saved rows, with no Main Level row added
        // back.
        matrixCursor = new MatrixCursor(JobWorkflowContract.SECTION_PROJECTION_ALIASED);

        for (ExtraSection section : (List<ExtraSection>)rows) {
            matrixCursor.addRow(section.getRow());
        }
    }

    public static final Creator<FormMatrixCursor> CREATOR = new Creator<FormMatrixCursor>() {
        @Override
        public FormMatrixCursor createFromParcel(Parcel source) {
            return new FormMatrixCursor(source);
        }

        @Override
        public FormMatrixCursor[] newArray(int size) {
            return new FormMatrixCursor[size];
        }
    };
}
