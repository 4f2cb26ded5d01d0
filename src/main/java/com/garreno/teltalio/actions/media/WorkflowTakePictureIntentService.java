/*
 * Compresses a captured photo and then attaches it to a job workflow step, for three callers: take
 * picture, script and annotation. Each static start method packs file path, employee id, job id
 * and workflow id into an intent with its own action and starts the service. onHandleIntent runs
 * the overridden compressImage on the worker thread, which lets the parent rescale the file and
 * then, unless the save flag is false, records the file against the matching JobWorkflow. Around
 * that it sends local start and completion broadcasts whose actions differ per caller, and for
 * annotation also a package-limited broadcast carrying the original extras.
 */
package com.garreno.teltalio.actions.media;


import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.api.JobWorkflowFileSync;
import app.api.JobWorkflowSync;
import app.data.store.DatabaseHelpers;
import app.errors.ExceptionHandler;
import app.errors.SessionExpiredException;
import app.errors.UserMessageException;
import app.jobs.contract.JobWorkflowContract;

import com.garreno.teltalio.Teltalio;
import com.garreno.teltalio.R;
import com.garreno.teltalio.models.AssetField;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.JobWorkflow;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.j256.ormlite.stmt.QueryBuilder;


import java.io.File;
import java.sql.SQLException;

public class WorkflowTakePictureIntentService extends CompressImageIntentService {

    public WorkflowTakePictureIntentService() {
        // Passes the parent's name, so the worker thread is named as for
        // CompressImageIntentService.
        super("CompressImageIntentService");
    }

    /**
     * Sends a broadcast within this app's package that the compression for annotation
     * succeeded, carrying the extras of the handled intent.
     *
     * @param intent
     */
    private void sendAnnotationBroadcast(Intent intent) {

        Intent reportIntent = new Intent();
        reportIntent.setAction("com.garreno.teltalio.actions.media.action.image_compress_for_annotation");
        // setPackage limits delivery to receivers inside this app's package.
        reportIntent.setPackage(getPackageName());
        reportIntent.addCategory(Intent.CATEGORY_DEFAULT);
        reportIntent.putExtra("com.garreno.teltalio.actions.media.extra.EXTRA_SUCCESS", true);
        // Copies every extra of the handled intent, including path and ids, so receivers can tell
        // which image finished.
        reportIntent.putExtras(intent.getExtras());
        sendBroadcast(reportIntent);

    }

    /**
     * Helper Handler to compress captured image on the take picture action
     *
     * @param context
     * @param filepath
     * @param employeeId
     * @param jobId
     * @param jobWorkflowId
     */
    public static void startTakePictureCompression(Context context, String filepath, int employeeId, int jobId, int jobWorkflowId) {
        Intent intent = new Intent(context, WorkflowTakePictureIntentService.class);
        intent.setAction("com.garreno.teltalio.actions.media.action.image_compress_for_take_picture");
        intent.putExtra("com.garreno.teltalio.actions.media.extra.FILEPATH", filepath);
        intent.putExtra("com.garreno.teltalio.actions.media.extra.EXTRA_EMPLOYEE_ID", employeeId);
        intent.putExtra("com.garreno.teltalio.actions.media.action.extra_job_id", jobId);
        intent.putExtra("com.garreno.teltalio.actions.media.action.extra_job_workflow_id", jobWorkflowId);
        context.startService(intent);
    }

    /**
     * Helper Handler to compress captured image on the script action
     *
     * @param context
     * @param filepath
     * @param employeeId
     * @param jobId
     * @param jobWorkflowId
     * @param saveWorkflow
     */
    public static void startScriptCompression(Context context, String filepath, int employeeId, int jobId, int jobWorkflowId, boolean saveWorkflow) {

        Intent intent = new Intent(context, WorkflowTakePictureIntentService.class);
        intent.setAction("com.garreno.teltalio.actions.media.action.image_compress_for_script");
        intent.putExtra("com.garreno.teltalio.actions.media.extra.FILEPATH", filepath);
        intent.putExtra("com.garreno.teltalio.actions.media.extra.EXTRA_EMPLOYEE_ID", employeeId);
        intent.putExtra("com.garreno.teltalio.actions.media.action.extra_job_id", jobId);
        intent.putExtra("com.garreno.teltalio.actions.media.action.extra_job_workflow_id", jobWorkflowId);
        // This is the only starter that sets the save flag; passing false makes compressImage only
        // rescale the file and skip all workflow saving.
        intent.putExtra("com.garreno.teltalio.actions.media.action.extra_job_workflow_save", saveWorkflow);
        context.startService(intent);

    }

    /**
     * Helper Handler to compress captured image on the annotation action
     *
     * @param context
     * @param filepath
     * @param employeeId
     * @param jobId
     * @param jobWorkflowId
     */
    public static void startAnnotationCompression(Context context, String filepath, int employeeId, int jobId, int jobWorkflowId) {
        Intent intent = new Intent(context, WorkflowTakePictureIntentService.class);
        intent.setAction("com.garreno.teltalio.actions.media.action.image_compress_for_annotation");
        intent.putExtra("com.garreno.teltalio.actions.media.extra.FILEPATH", filepath);
        intent.putExtra("com.garreno.teltalio.actions.media.extra.EXTRA_EMPLOYEE_ID", employeeId);
        intent.putExtra("com.garreno.teltalio.actions.media.action.extra_job_id", jobId);
        intent.putExtra("com.garreno.teltalio.actions.media.action.extra_job_workflow_id", jobWorkflowId);
        context.startService(intent);
    }

    @Override
    public void compressImage(final File mFile, final int employeeId, Bundle extras) {

        // The parent swallows its own exceptions, so the workflow steps below run even if
        // rescaling failed, using whatever the file then holds.
        super.compressImage(mFile, employeeId, extras);
        // A missing flag, as from the take picture and annotation starters, counts as true.
        boolean saveWorkflow = extras.getBoolean("com.garreno.teltalio.actions.media.action.extra_job_workflow_save", true);
        if (saveWorkflow) {
            int jobId = extras.getInt("com.garreno.teltalio.actions.media.action.extra_job_id");
            int jobWorkflowId = extras.getInt("com.garreno.teltalio.actions.media.action.extra_job_workflow_id");
            JobWorkflow jobWorkflow;
            try {
                final QueryBuilder<JobWorkflow, Integer> queryBuilder = DatabaseHelpers.getDefaultHelper()
                        .getJobWorkflowDao().queryBuilder();
                // Matching on both job_id and _id means a workflow id belonging to another job
                // finds nothing and ends in the no-workflow message.
                queryBuilder.where()
                        .eq("job_id", SelectArgUtils.intSelectArg(jobId))
                        .and()
                        .eq("_id", SelectArgUtils.intSelectArg(jobWorkflowId));
                jobWorkflow = queryBuilder.queryForFirst();
                if (jobWorkflow != null) {
                    //Create workflow filereference with date as name
                    Employee employee = AppPreferences.getEmployee(getApplicationContext());
                    JobWorkflowFileSync.createWorkflowFileFromFile(getApplicationContext(), jobWorkflow, employee, mFile);

                    // The file count is read after the new file record above is created, and
                    // entered as the step's integer value.
                    JobWorkflowSync.enterIntValue(getApplicationContext(), jobWorkflow, employee, jobWorkflow.getCountOfWokflowFiles());

                    ContentResolver resolver = getContentResolver();
                    // Tells observers of the workflow content URI that its data changed.
                    resolver.notifyChange(JobWorkflowContract.CONTENT_URI, null);

                    AssetField assetField = jobWorkflow.getTemplateWorkflowAssetReferenceAssetField();
                    if (assetField != null) {
                        // The same file URI string is passed for both arguments.
                        assetField.saveAssetFieldFile(employee, Uri.fromFile(mFile).toString(), Uri.fromFile(mFile).toString());
                    }
                } else {
                    // A missing step is reported through the exception handler rather than thrown,
                    // so the service still sends its broadcasts afterwards.
                    ExceptionHandler.handleException(new UserMessageException(getString(R.string.no_jobworkflow_found)));
                }
            } catch (SQLException e) {
                e.printStackTrace();
                // The step could not be read, so, as when it is missing, nothing is saved.
                ExceptionHandler.handleException(new UserMessageException(getString(R.string.no_jobworkflow_found)));
            } catch (SessionExpiredException e) {
                // An expired session is passed to the handler as is, not wrapped in a user
                // message.
                e.printStackTrace();
                ExceptionHandler.handleException(e);
            }
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String filePath;
        int employeeId;
        if (intent != null) {
            String action = intent.getAction();
            Bundle extras = intent.getExtras();
            // Actions are matched by exact string; an intent with any other action does nothing.
            if ("com.garreno.teltalio.actions.media.action.image_compress_for_take_picture".equals(action)) {
                Intent startIntent = new Intent();
                startIntent.setAction("com.garreno.teltalio.actions.media.action.start");
                // Start and completion broadcasts go through LocalBroadcastManager on the
                // application context, so only receivers registered in this process get them.
                LocalBroadcastManager.getInstance(Teltalio.getAppContext()).sendBroadcast(startIntent);

                filePath = intent.getStringExtra("com.garreno.teltalio.actions.media.extra.FILEPATH");
                employeeId = intent.getIntExtra("com.garreno.teltalio.actions.media.extra.EXTRA_EMPLOYEE_ID", -1);
                File mFile = new File(filePath);
                // extras carries the job ids and optional save flag that the overridden
                // compressImage reads.
                compressImage(mFile, employeeId, extras);
                //Send compression complete event.
                Intent actionIntent = new Intent();
                actionIntent.setAction("com.garreno.teltalio.actions.media.action.ImageCompressed");
                // This completion broadcast carries no extras.
                LocalBroadcastManager.getInstance(Teltalio.getAppContext()).sendBroadcast(actionIntent);
            }
            // A separate if rather than else-if, but the action strings differ, so at most one
            // branch runs for any intent.
            if ("com.garreno.teltalio.actions.media.action.image_compress_for_script".equals(action)) {
                filePath = intent.getStringExtra("com.garreno.teltalio.actions.media.extra.FILEPATH");
                employeeId = intent.getIntExtra("com.garreno.teltalio.actions.media.extra.EXTRA_EMPLOYEE_ID", -1);
                File mFile = new File(filePath);
                compressImage(mFile, employeeId, extras);
                Intent actionIntent = new Intent();
                actionIntent.setAction("com.garreno.teltalio.actions.media.action.ACTION_IMAGE_COMPRESSED_FOR_SCRIPT");
                // Script callers get only this completion broadcast, with no start broadcast and
                // no extras.
                LocalBroadcastManager.getInstance(Teltalio.getAppContext()).sendBroadcast(actionIntent);
            } else if ("com.garreno.teltalio.actions.media.action.image_compress_for_annotation".equals(action)) {
                //for annotation we acknowledge the start of this process
                Intent startIntent = new Intent();
                startIntent.setAction("com.garreno.teltalio.actions.media.action.start");
                LocalBroadcastManager.getInstance(Teltalio.getAppContext()).sendBroadcast(startIntent);

                filePath = intent.getStringExtra("com.garreno.teltalio.actions.media.extra.FILEPATH");
                employeeId = intent.getIntExtra("com.garreno.teltalio.actions.media.extra.EXTRA_EMPLOYEE_ID", -1);
                File mFile = new File(filePath);
                compressImage(mFile, employeeId, extras);
                // The package broadcast goes out after compression and saving, before the local
                // one below.
                sendAnnotationBroadcast(intent);

                Intent actionIntent = new Intent();
                // The local broadcast reuses the annotation action of the starting intent and
                // carries the same extras when there are any.
                actionIntent.setAction("com.garreno.teltalio.actions.media.action.image_compress_for_annotation");
                if (extras != null) {
                    actionIntent.putExtras(extras);
                }
                LocalBroadcastManager.getInstance(Teltalio.getAppContext()).sendBroadcast(actionIntent);
            }
        }
    }

}
