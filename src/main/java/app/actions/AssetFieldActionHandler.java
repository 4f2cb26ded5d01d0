/*
 * Runs the workflow steps that attach a photo, signature or drawing to a job's asset field, and
 * the step that sets the asset's company status. showFieldOptions is the entry point. With no
 * asset or no field it shows a message and syncs it to the step. With an empty path it offers a
 * Create dialog that starts a capture. Otherwise a two-item list offers viewing the media or
 * overwriting it. Captures start with request code 76 or 61 and viewers with 77, all through
 * screen.startForResult, so the screen's result handling must use the same codes.
 */
package app.actions;


import app.logging.DebugLog;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.AnnotationActivity;
import com.garreno.teltalio.activities.PhotoFullscreenActivity;
import com.garreno.teltalio.activities.SignatureActivity;
import com.garreno.teltalio.assets.activities.AssetSearchActivity;
import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Asset;
import com.garreno.teltalio.models.AssetCompanyStatus;
import com.garreno.teltalio.models.AssetField;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.utils.CaptureDirectories;
import com.garreno.teltalio.utils.MessageUtils;
import com.garreno.teltalio.utils.PermissionUtils;

import app.ui.base.ActivityEmployeeBase;
import app.errors.ResponseException;
import app.data.store.DatabaseHelpers;
import app.workflow.JobWorkflowScreen;
import app.workflow.WorkflowStep;
import com.garreno.teltalio.utils.SystemUtils;

import java.io.File;
import java.io.IOException;


public class AssetFieldActionHandler extends ActivityEmployeeBase {
    /**
     * The dialog most recently shown by showFieldOptions; each call replaces it, and the list
     * click listener reads it to close the options list after a choice.
     */
    private Dialog currentDialog;
    private final DatabaseHelper databaseHelper;
    /**
     * Builds the capture and annotation intents for the "takepicandannotate" and
     * "annotateapicture" actions.
     */
    private final MediaAction pictureActions;

    public AssetFieldActionHandler(Activity activity, Employee employee, DatabaseHelper databaseHelper) {
        super(activity, employee);
        this.databaseHelper = databaseHelper;
        this.pictureActions = new MediaAction(activity, employee);
    }

    /**
     * Reuses the field's file when it exists, otherwise gets or creates <type>.jpg in the field's
     * timestamped photo folder. The file URI goes in as a string under "file_uri_string". The
     * target is SignatureActivity for "signature" and AnnotationActivity for any other type.
     */
    private Intent createMediaIntent(AssetField field, String type) {
        File mediaFile = null;
        try {
            mediaFile = (field.getPath2File() == null || !field.getPath2File().exists())
                ? getOrCreateMediaFile(field, type)
                : field.getPath2File();
        } catch (Exception e) {
        }
        Class activityClass = type.equals("signature") ? SignatureActivity.class : AnnotationActivity.class;
        Intent intent = new Intent(this.activity, (Class<?>) activityClass);
        intent.putExtra("file_uri_string", Uri.fromFile(mediaFile).toString());
        return intent;
    }

    /**
     * The path is the field's timestamped photo directory plus type + ".jpg", so "drawing" gives
     * drawing.jpg. An empty file is created when absent so the editor has a target. A failed
     * create is only logged, and the File is still returned.
     */
    private File getOrCreateMediaFile(AssetField field, String type) {
        File directory = field.getPhotoDirWithTimestamp();
        File file = new File(directory.getAbsolutePath(), type + ".jpg");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                DebugLog.log("FieldApp", "Could not create signature file");
            }
        }
        return file;
    }

    /**
     * Positions follow the options array in createOptionsDialog: 0 views the media and 1 starts a
     * new capture over it. A ResponseException from the capture is shown to the user as a missing
     * camera permission.
     */
    private AdapterView.OnItemClickListener createItemClickListener(JobWorkflowScreen screen, AssetField field, WorkflowStep step) {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                switch (position) {
                    case 0:
                        AssetFieldActionHandler.this.viewMedia(screen, field);
                        break;
                    case 1:
                        try {
                            AssetFieldActionHandler.this.startCaptureAction(screen, field, step);
                        } catch (ResponseException e) {
                            e.printStackTrace();
                            PermissionUtils.showMissingPermissionsDialog(AssetFieldActionHandler.this.activity, "android.permission.CAMERA");
                        }
                        break;
                    default:
                        break;
                }
                // Closes the options list after any click, including positions other than 0 and 1.
                if (AssetFieldActionHandler.this.currentDialog != null && AssetFieldActionHandler.this.currentDialog.isShowing()) {
                    AssetFieldActionHandler.this.currentDialog.dismiss();
                }
            }
        };
    }

    /**
     * Handles the Create button of the file-missing dialog and ignores which. A ResponseException
     * is only printed, and the dialog is closed in either case.
     */
    private void onActionDialogChoice(JobWorkflowScreen screen, AssetField field, WorkflowStep step, DialogInterface dialog, int which) {
        try {
            startCaptureAction(screen, field, step);
        } catch (ResponseException e) {
            e.printStackTrace();
        }
        dialog.dismiss();
    }

    /**
     * Picks the capture screen from the step's action, while viewMedia goes by the field's action.
     * "picture" always writes to the same Capture.jpg in the capture directory. Signature and
     * drawing pass a Uri object as EXTRA_STREAM, not the string extra that createMediaIntent uses.
     * Any other action gives a null intent, and nothing starts.
     */
    private void startCaptureAction(JobWorkflowScreen screen, AssetField field, WorkflowStep step) throws ResponseException {
        Intent intent;
        // Stays 76 for every action except "takepicandannotate", which uses 61, so the result
        // handler can tell the two apart.
        int requestCode = 76;
        if (step.getAction().equals("picture")) {
            File photoFile = new File(CaptureDirectories.getCaptureDir(this.activity), "Capture.jpg");
            intent = SystemUtils.IntentHelper.createImageCaptureIntent(this.activity, photoFile);
        } else if (step.getAction().equals("signature")) {
            File signatureFile = getOrCreateMediaFile(field, "signature");
            intent = new Intent(this.activity, SignatureActivity.class);
            intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(signatureFile));
        } else if (step.getAction().equals("drawing")) {
            File drawingFile = getOrCreateMediaFile(field, "drawing");
            intent = new Intent(this.activity, AnnotationActivity.class);
            intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(drawingFile));
        } else if (step.getAction().equals("takepicandannotate")) {
            intent = this.pictureActions.getCaptureImageIntentV3();
            requestCode = 61;
        } else if (step.getAction().equals("annotateapicture")) {
            intent = this.pictureActions.getAnnotationIntent(step, this.databaseHelper);
        } else {
            intent = null;
        }
        if (intent != null) {
            screen.startForResult(intent, requestCode);
        }
    }

    /**
     * "picture" opens the stored photo full screen by path and field id. "signature" and "drawing"
     * reopen their editor on the existing file. Any other action shows a "step type not supported"
     * toast instead of starting an activity.
     */
    private void viewMedia(JobWorkflowScreen screen, AssetField field) {
        Intent intent;
        if (field.getAction().equals("picture")) {
            intent = PhotoFullscreenActivity.createFullscreenIntent(this.activity, field.getPath(), field.getId(), true);
        } else {
            if (field.getAction().equals("signature")) {
                intent = createMediaIntent(field, "signature");
            } else if (field.getAction().equals("drawing")) {
                intent = createMediaIntent(field, "drawing");
            } else if (field.getAction().equals("drawing")) {
                intent = createMediaIntent(field, "drawing");
            } else {
                intent = null;
            }
        }
        if (intent != null) {
            screen.startForResult(intent, 77);
        } else {
            MessageUtils.showToast(this.activity, this.activity.getString(R.string.step_type_not_supported));
        }
    }

    /**
     * For multi-select, "choice_mode" is set to 2, the value of ListView's CHOICE_MODE_MULTIPLE.
     * Otherwise no extra is added.
     */
    public Intent createAssetSearchIntent(boolean isMultiSelect) {
        Intent intent = new Intent(this.activity, AssetSearchActivity.class);
        if (isMultiSelect) {
            intent.putExtra("choice_mode", 2);
        }
        return intent;
    }

    /**
     * Checks in this order: the job has an asset, the field exists, the field has a path. Only the
     * first two failures sync a message to the step. Any exception while building or showing a
     * dialog is swallowed.
     */
    public synchronized void showFieldOptions(JobWorkflowScreen screen, WorkflowStep step, AssetField field, Job job) {
        if (!job.hasAsset()) {
            MessageUtils.showToast(this.activity, this.activity.getString(R.string.no_job_asset));
            syncAction(step, this.activity.getString(R.string.no_job_asset));
        } else {
            try {
                if (field == null) {
                    MessageUtils.showToast(this.activity, this.activity.getString(R.string.no_asset_field_found));
                    syncAction(step, this.activity.getString(R.string.no_asset_field_found));
                } else if (field.getPath() == null || "".equals(field.getPath())) {
                    AssetFieldActionHandler handler = AssetFieldActionHandler.this;
                    this.currentDialog = createFileMissingDialog((dialog, which) -> {
                        handler.onActionDialogChoice(screen, field, step, dialog, which);
                    });
                    this.currentDialog.show();
                } else {
                    this.currentDialog = createOptionsDialog(createItemClickListener(screen, field, step));
                    this.currentDialog.show();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * The step's action value, with job fields filled in, is read as a status id. A status object
     * holding only that id and the DAO is handed to the asset, and then the asset's status is
     * refreshed so its name can go into the synced message.
     */
    public synchronized void updateAssetStatus(WorkflowStep step, Job job) {
        if (job.hasAsset()) {
            try {
                Asset asset = job.getAsset();
                AssetCompanyStatus status = new AssetCompanyStatus();
                status.setDao(DatabaseHelpers.getDefaultHelper().getAssetCompanyStatusDao());
                // For example, "12" gives status id 12. A non-numeric value throws
                // NumberFormatException, which the catch below swallows, so the step is not
                // synced.
                status.setId(Integer.parseInt(step.getActionValuesWithJobFields()));
                asset.setAssetCompanyStatusUpdate(this.employee, status);
                AssetCompanyStatus updatedStatus = asset.getAssetCompanyStatus();
                updatedStatus.refresh();
                syncAction(step, this.activity.getString(R.string.asset_status_updated) + " to " + updatedStatus.getName());
            } catch (Exception e) {
            }
        } else {
            MessageUtils.showToast(this.activity, this.activity.getString(R.string.no_job_asset));
            syncAction(step, this.activity.getString(R.string.no_job_asset));
        }
    }

    /**
     * Create runs the given listener. Cancel has an empty listener, and the AlertDialog closes
     * itself on any button.
     */
    public AlertDialog createFileMissingDialog(DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle(R.string.file_not_found);
        builder.setMessage(R.string.would_you_like_to_create_one);
        builder.setPositiveButton(R.string.Create, listener);
        builder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        return builder.create();
    }

    public AlertDialog createOptionsDialog(AdapterView.OnItemClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle(R.string.options);
        ListView listView = new ListView(this.activity);
        // 1 is ListView's CHOICE_MODE_SINGLE.
        listView.setChoiceMode(1);
        // The order of this array sets the positions that createItemClickListener switches on.
        String[] options = new String[]{this.activity.getString(R.string.view), this.activity.getString(R.string.overwrite_existing)};
        ArrayAdapter<String> adapter = new ArrayAdapter(this.activity, android.R.layout.simple_list_item_1, android.R.id.text1, options);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listener);
        builder.setView(listView);
        return builder.create();
    }

    /**
     * Stores value as the step's result through doSync and returns its outcome.
     */
    public boolean syncAction(WorkflowStep step, String value) {
        return step.doSync(this.employee, this.activity, value);
    }
}
