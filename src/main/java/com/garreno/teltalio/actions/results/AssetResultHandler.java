/*
 * Handles results of asset scans for a job's workflow step. Each method takes the identifiers or
 * tag text an activity returned and resolves them through the employee's company asset query. It
 * then records an outcome string as the step's value through setEnteredValue. bindAsset and the
 * change dialog can replace the job's asset through JobActions. handleTagMatch can pause or resume
 * the job and then queue a location-update worker for the step.
 */
package com.garreno.teltalio.actions.results;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import app.api.JobActions;
import app.workflow.JobWorkflowScreen;

import com.garreno.teltalio.R;
import com.garreno.teltalio.location.workers.RequestLocationUpdatesWorker;
import com.garreno.teltalio.models.Asset;
import com.garreno.teltalio.models.AssetField;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobWorkflow;
import com.garreno.teltalio.utils.MessageUtils;

import java.util.ArrayList;

public class AssetResultHandler extends BaseResultHandler {

    /**
     * Screen the job is shown on again after a tag match resumes it (request 58); no other method
     * here uses it.
     */
    private final JobWorkflowScreen workflowUpdater;

    public AssetResultHandler(
            Activity activity,
            Employee employee,
            JobWorkflow workflow,
            Job job,
            JobWorkflowScreen workflowUpdater) {
        super(activity, employee, workflow, job);
        this.workflowUpdater = workflowUpdater;
    }

    /**
     * Asks whether to replace the job's current asset with the scanned one, naming the current
     * asset in the title. OK binds the new asset through JobActions, keeps the returned Job and
     * records the change. Cancel records the current asset's name, so either button leaves a value
     * on the step.
     */
    private void showChangeAssetDialog(Asset asset) {
        TextView tv = new TextView(activity);

        tv.setText(job.getAsset().getFullName() + activity.getString(R.string.already_bounded_job_asset));
        tv.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.accent, null));
        tv.setTextSize(20.0f);
        tv.setPadding(40, 20, 20, 40);

        AlertDialog.Builder appDialogBuilder = new AlertDialog.Builder(activity)
                .setCustomTitle(tv)
                .setMessage(activity.getString(R.string.do_you_wish_to_change_asset) + asset.getFullName())
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        job = JobActions.setJobAsset(activity, job, asset);

                        setEnteredValue(activity.getString(R.string.asset_changed_to, asset.getFullName()));
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        setEnteredValue(activity.getString(R.string.asset) + " " + job.getAsset().getFullName());
                    }
                });
        appDialogBuilder.show();
    }

    /**
     * Adds the full name of each resolved identifier to the step's existing value, each followed
     * by ", ". Example: an existing value "Pump A, " and a found asset named "Valve B" give "Pump
     * A, Valve B, ". An unresolved identifier shows a message and adds nothing, and later entries
     * are still processed.
     */
    protected void appendAssetNames(ArrayList<String> assetIdentifiers) {
        String assetNamesText = "";

        String fieldText = workflow.getActionValueEntered();

        if (fieldText != null)
            assetNamesText = workflow.getActionValueEntered();

        for (int i = 0; i < assetIdentifiers.size(); i++) {
            Asset asset = employee.getCompany().getAssetQuery().getAssetByIdentifier(assetIdentifiers.get(i));
            if (asset != null) {
                // Compared case-insensitively: an entry is skipped when the text already contains
                // its identifier followed by a comma.
                if (assetNamesText.toUpperCase().contains(assetIdentifiers.get(i).toUpperCase() + ","))
                    continue;

                assetNamesText += asset.getFullName() + ", ";
            } else {
                MessageUtils.showMessage(activity, activity.getString(R.string.no_result_asset));
            }
        }

        setEnteredValue(assetNamesText);
    }

    /**
     * Uses only the first identifier, so the list must be non-empty or get(0) throws. A bound
     * asset with the same identifier is left alone. A different, resolvable identifier opens the
     * change dialog, and an unresolvable one reports not found. A job with no asset yet binds a
     * resolvable identifier at once.
     */
    protected void bindAsset(ArrayList<String> assetIdentifiers) {
        String message = "";

        final String assetIdentifier = assetIdentifiers.get(0);

        if (job.hasAsset()) {
            if (job.getAsset().getIdentifier().equals(assetIdentifier)) {
                message = job.getAsset().getFullName() + activity.getString(R.string.already_bounded_job_asset);
            } else {
                Asset itemFound = employee.getCompany().getAssetQuery().getAssetByIdentifier(assetIdentifier);
                if (itemFound == null) {
                    message = activity.getString(R.string.asset_not_found_for) + assetIdentifier;
                } else {
                    // Returns without setting a value, since the dialog's buttons record it.
                    showChangeAssetDialog(itemFound);
                    return;
                }
            }
        } else {
            Asset itemFound = employee.getCompany().getAssetQuery().getAssetByIdentifier(assetIdentifier);

            if (itemFound != null) {
                // The returned Job replaces this handler's job, so later reads here see the new
                // asset.
                job = JobActions.setJobAsset(activity, job, itemFound);
                message = itemFound.getFullName() + activity.getString(R.string.bounded_job_asset);
            } else {
                message = activity.getString(R.string.asset_not_found_for) + assetIdentifier;
            }
        }

        setEnteredValue(message);
    }

    /**
     * Unlike the other lookups this one uses the not-deleted query, so a deleted asset gives the
     * no-result text. A null list keeps that text.
     */
    protected void lookupAssetName(ArrayList<String> assetIdentifiers) {
        String assetLookupText = activity.getString(R.string.no_result_asset);

        if (assetIdentifiers != null) {
            final String assetIdentifier = assetIdentifiers.get(0);
            Asset itemFound = employee.getCompany().getAssetQuery().getNotDeletedAssetByIdentifier(assetIdentifier);
            if (itemFound != null) {
                assetLookupText = itemFound.getFullName();
            }
        }

        setEnteredValue(assetLookupText);
    }

    /**
     * Only compares the first identifier with the job's asset and never changes the job. A known
     * but different asset is reported as a mismatch, an unknown one as not found.
     */
    protected void checkAssetMatch(ArrayList<String> assetIdentifiers) {
        String message = "";

        final String assetIdentifier = assetIdentifiers.get(0);

        if (job.hasAsset()) {
            if (job.getAsset().getIdentifier().equals(assetIdentifier)) {
                message = job.getAsset().getFullName() + activity.getString(R.string.match_job_asset);
            } else {
                Asset itemFound = employee.getCompany().getAssetQuery().getAssetByIdentifier(assetIdentifier);
                if (itemFound == null)
                    message = activity.getString(R.string.asset_not_found_for) + assetIdentifier;
                else
                    message = itemFound.getFullName() + activity.getString(R.string.no_match_job_asset);
            }
        } else {
            message = activity.getString(R.string.no_job_asset);
        }

        setEnteredValue(message);
    }

    /**
     * Compares the tag text, ignoring case, with the bound asset's identifier and with its name.
     * On a match, 57 pauses the job and 58 resumes and shows it, while 56 does neither. All three
     * then queue a location worker carrying the step id.
     */
    protected void handleTagMatch(int requestCode, String barcode) {
        if (job.hasAsset() && barcode != null) {
            if (barcode.equalsIgnoreCase(job.getAsset().getIdentifier()) || barcode.equalsIgnoreCase(job.getAsset().getName())) {
                if (requestCode == 57) {
                    job = JobActions.pauseJob(activity, employee, job);
                }
                if (requestCode == 58) {
                    job = JobActions.resumeJob(activity, employee, job);
                    workflowUpdater.showJob(job);
                }

                Data.Builder inputData = new Data.Builder();

                if (workflow != null) {
                    inputData.putInt("workflow_id", workflow.getID());
                }

                OneTimeWorkRequest locationWork = new OneTimeWorkRequest.Builder(RequestLocationUpdatesWorker.class)
                        .setInputData(inputData.build()).build();

                // With KEEP, while a request named after this step id is still pending the new one
                // is not queued again.
                WorkManager.getInstance().beginUniqueWork(
                        String.valueOf(workflow.getID()),
                        ExistingWorkPolicy.KEEP,
                        locationWork
                ).enqueue();
            } else {
                MessageUtils.showMessage(activity, activity.getString(R.string.tag_not_a_match));
            }
        } else {
            MessageUtils.showMessage(activity, activity.getString(R.string.no_tag_for_job));
        }
    }

    protected void saveFieldFromUri(AssetField field, Uri uri) {
        saveFieldFile(field, uri.toString());
    }

    /**
     * Saves the value to the asset field for this employee, then attaches the same text to the
     * step. saveFieldFromUri passes the Uri's string form.
     */
    protected void saveFieldFile(AssetField field, String value) {
        field.saveAssetFieldFile(employee, value, value);
        attachText(value);
    }
}
