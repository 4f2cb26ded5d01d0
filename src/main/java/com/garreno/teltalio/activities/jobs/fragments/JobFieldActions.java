/*
 * Carries out the actions a job field can trigger for an employee: opening a company or field
 * file, setting or showing a GPS point, editing a note, and recording what comes back. The
 * launching methods start activities through the given fragment, with request code 501 for notes
 * and 502 for maps. That fragment must pass results on to onFieldActivityResult, which turns each
 * into a field value sent through JobFieldSync, or into a job status message for code 500. Opening
 * a file records its file name as the field's entered value just before the file is shown.
 */
package com.garreno.teltalio.activities.jobs.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.MapPinPickerActivity;
import com.garreno.teltalio.activities.MapShowPointActivity;
import com.garreno.teltalio.activities.NoteActivity;
import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.CompanyFileUpload;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobField;
import com.garreno.teltalio.models.JobFieldFile;
import com.garreno.teltalio.models.S3File;
import com.garreno.teltalio.utils.FileUtils;
import com.garreno.teltalio.utils.SystemUtils.IntentHelper;
import com.garreno.teltalio.utils.MessageUtils;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.garreno.teltalio.utils.StringUtils;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.io.File;
import java.sql.SQLException;

import org.json.JSONObject;

import app.api.JobFieldSync;
import app.api.JobStatusMessageSync;

public class JobFieldActions {

    private final Context context;
    private final DatabaseHelper databaseHelper;
    private final Fragment fragment;
    private final Job job;
    private final Employee employee;

    /**
     * The activity is kept as the context, and AlertDialog.Builder needs an activity context to
     * show dialogs.
     */
    JobFieldActions(DatabaseHelper databaseHelper, Fragment fragment, Activity activity, Job job,
            Employee employee) {
        this.job = job;
        this.employee = employee;
        this.databaseHelper = databaseHelper;
        this.fragment = fragment;
        this.context = activity;
    }

    /**
     * Reads "company_file_upload_id" from the field's action-value JSON. Integer.decode also takes
     * hex and octal forms, so "12" gives 12, "0x1A" gives 26 and "012" gives 10. It then takes the
     * first S3File whose server_id equals the upload's S3 file id. When no such row exists,
     * nothing is shown. Any exception on the way, such as a missing key or upload, ends in the
     * "Cannot open file" snackbar.
     */
    void openCompanyUpload(JobField field) {
        if (field == null) {
            return;
        }

        try {
            JSONObject json = field.getActionValuesAsJson();

            CompanyFileUpload companyFileUpload = databaseHelper.getCompanyFileUploadDao()
                .queryForId(Integer.decode(json.getString("company_file_upload_id")));

            QueryBuilder<S3File, Integer> builder = databaseHelper.getS3FileDao().queryBuilder();
            Where<S3File, Integer> where = builder.where();

            where.eq("server_id",
                SelectArgUtils.intSelectArg(companyFileUpload.getS3FileId()));

            S3File s3file = builder.queryForFirst();

            if (s3file != null) {
                File file = new File(s3file.getTmpPath());

                // The file name is recorded as the field's value only when the local copy exists,
                // and before the file is handed to a viewer.
                if (file.exists()) {
                    JobFieldSync
                            .enterActionValue(context, field, employee, s3file.getFileName());
                    IntentHelper
                            .openFile(context, file, FileUtils.getFileMimeType(file));
                } else {
                   MessageUtils.showSnackbar(context, "Cannot open file");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MessageUtils.showSnackbar(context, "Cannot open file");
        }
    }

    /**
     * If the entered value splits into two coordinates, a dialog offers OK to move the point in
     * the pin picker, starting at the current location, or Show to view it on a map. Otherwise a
     * dialog offers to set a point in an empty picker. All paths use request code 502, so a map
     * result is stored through the same handler.
     */
    void showGpsDialog(final JobField field) {
        final String[] coords = StringUtils.splitCoordinates(field.getActionValueEntered());
        if (coords.length == 2) {
            try {
                new AlertDialog.Builder(context).setTitle(
                        context.getString(R.string.gps_set)).setMessage(
                        context.getString(R.string.change_gps_sure)).setPositiveButton(
                        R.string.OK, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The coordinate strings are parsed only when the button is
                                // pressed, not when the dialog is built.
                                Double lat = Double.valueOf(coords[0]);
                                Double lng = Double.valueOf(coords[1]);
                                Intent intent = new Intent(context, MapPinPickerActivity.class);
                                intent.putExtra("lat", lat);
                                intent.putExtra("lng", lng);
                                fragment.startActivityForResult(intent, 502);
                            }
                        }).setNegativeButton(R.string.Show,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Double lat = Double.valueOf(coords[0]);
                                Double lng = Double.valueOf(coords[1]);
                                Intent intent = new Intent(context, MapShowPointActivity.class);
                                intent.putExtra("lat", lat);
                                intent.putExtra("lng", lng);
                                fragment.startActivityForResult(intent, 502);
                            }
                        }).show();
            } catch (Exception e) {
            }
        } else {
            new AlertDialog.Builder(context).setTitle(
                    context.getString(R.string.no_gps_set)).setMessage(
                    context.getString(R.string.change_gps_sure)).setPositiveButton(
                    R.string.OK, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(context, MapPinPickerActivity.class);
                            fragment.startActivityForResult(intent, 502);
                        }
                    }).setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }).show();
        }
    }

    /**
     * NoteActivity builds the intent for this field. The edited text comes back under "result"
     * with code 501.
     */
    void openNoteEditor(JobField field) {
        Intent intent = NoteActivity.createFieldNoteIntent(context, field);
        fragment.startActivityForResult(intent, 501);
    }

    /**
     * Needs a field with a server ID. The file comes from the field's JobFieldFile and its S3
     * file's local temporary path, and a missing link at any step ends the method silently.
     */
    void openJobFieldFile(JobField field) {
        if (field == null) {
            return;
        }

        if (field.getServerID() == null) {
            return;
        }

        try {

            JobFieldFile jobFieldFile = field.getJobFieldFile();

            if (jobFieldFile != null) {
                S3File s3file = jobFieldFile.getS3file();

                if (s3file != null) {
                    File file = new File(s3file.getTmpPath());

                    if (file.exists()) {
                        JobFieldSync
                                .enterActionValue(context, field, employee, s3file.getFileName());

                        IntentHelper.openFile(context, file,
                            FileUtils.getFileMimeType(file));

                    } else {
                       MessageUtils.showSnackbar(context, "Cannot open file");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MessageUtils.showSnackbar(context, "Cannot open file");
        }
    }

    /**
     * The result is ignored when resultCode is not OK, the caller's result flag is false or the
     * field is null. Code 500 refreshes the job from the database and posts "result" as a status
     * message. Codes 501 and 503 both store "result" as the field value. Code 502 stores the
     * picked point as text.
     */
    public void onFieldActivityResult(int requestCode, int resultCode, Intent data, boolean result,
            JobField field) {
        if (resultCode != Activity.RESULT_OK || result == false || field == null) {
            return;
        }

        if (job == null) {
            MessageUtils.showSnackbar(context, "Job no longer found, please restart");
            return;
        }

        switch (requestCode) {
            case 500: {
                try {
                    job.refresh();
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                final String value = data.getStringExtra("result");
                JobStatusMessageSync.createStatusMessage(context, job, employee, value);
            }
            break;
            case 501: {
                final String value = data.getStringExtra("result");
                JobFieldSync.enterActionValue(context, field, employee, value);
            }
            break;
            case 503: {
                final String value = data.getStringExtra("result");
                JobFieldSync.enterActionValue(context, field, employee, value);
            }
            break;
            case 502: {
                // The 0f defaults widen to 0.0, so missing extras store "0.0 0.0". A point of 51.5
                // and -0.12 is stored as "51.5 -0.12".
                final Double lat = data.getDoubleExtra("lat", 0f);
                final Double lng = data.getDoubleExtra("lng", 0f);
                String value = Double.toString(lat) + " " + Double.toString(lng);
                JobFieldSync.enterActionValue(context, field, employee, value);
            }
        }
    }
}
