/*
 * Dispatches the results of activities started for workflow steps: onActivityResult first branches
 * on resultCode, and for RESULT_OK dispatchActivityResult branches on the request code. Most codes
 * write the step value through setEnteredValue or attach a returned file. Asset codes go to a
 * fresh AssetResultHandler, media codes to a fresh MediaResultHandler and codes 72 and 73 to a
 * TextResultStore, while several codes only forward to the ResultCallback. setJobWorkflow must be
 * called before results arrive, and setCallback before any callback-only request, since both
 * fields are read at dispatch time.
 */
package com.garreno.teltalio.actions.results;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.speech.RecognizerIntent;

import app.callbacks.ResultCallback;
import app.errors.ResponseException;
import textresults.TextResultStore;
import app.workflow.JobWorkflowScreen;
import app.workflow2.WorkflowActionHandler;

import com.garreno.teltalio.R;
import com.garreno.teltalio.location.Latlng;
import com.garreno.teltalio.models.AssetField;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobWorkflow;
import com.garreno.teltalio.models.query.JobWorkflowQuery;
import com.garreno.teltalio.utils.MessageUtils;
import com.garreno.teltalio.utils.UriFileUtils;
import com.google.gson.Gson;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Routes the results of activities started for a workflow step, keyed by request code, into the
 * step's value, its attachments, the asset and media handlers, or a one-off ResultCallback. Only
 * workflow survives parcelling.
 */
public class TeltalioJobResultHandler extends BaseResultHandler implements Parcelable {
    /**
     * Moves between steps for requests 35, 59 and 84 and is passed to AssetResultHandler; it is
     * not parcelled.
     */
    private JobWorkflowScreen workflowUpdater;
    /**
     * Refreshed after result code 62; not parcelled, so setListener must supply it again after
     * restoring from a parcel.
     */
    private WorkflowActionHandler listener;
    /**
     * Receives request-specific results and cancellations; while null, callback-only requests are
     * ignored without notice.
     */
    private ResultCallback resultCallback;
    /**
     * Value saved by request 72 and restored by 73. It is not cleared after restoring, so a
     * repeated 73 restores the same value; it is lost when the handler is rebuilt from a parcel.
     */
    private String pendingText = null;

    public static final Parcelable.Creator<TeltalioJobResultHandler> CREATOR = new Parcelable.Creator<TeltalioJobResultHandler>() {
        @Override
        public TeltalioJobResultHandler createFromParcel(Parcel parcel) {
            // Any failure while reading is printed and yields a null handler instead of an
            // exception.
            try {
                return new TeltalioJobResultHandler(parcel);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public TeltalioJobResultHandler[] newArray(int size) {
            return new TeltalioJobResultHandler[size];
        }
    };


    /**
     * Leaves workflow unset; onActivityResult ignores results until setJobWorkflow supplies the
     * step.
     */
    public TeltalioJobResultHandler(Activity activity, Employee employee, Job job, WorkflowActionHandler listener, JobWorkflowScreen workflowUpdater) {
        super(activity, employee);
        this.job = job;
        this.listener = listener;
        this.workflowUpdater = workflowUpdater;

    }

    /**
     * Builds both helpers anew for every asset result, so nothing they hold lasts beyond one
     * result. Requests 49, 50, 51, 55 and 56 to 58 pass identifiers or tag text on. Requests 76
     * and 77 store a returned file on the template's asset reference field, attach it to the step
     * and mark the value updated.
     */
    private void handleAssetResult(final int requestCode, final Intent data) {
        MediaResultHandler mediaResults = new MediaResultHandler(activity, employee, workflow);
        AssetResultHandler assetResults = new AssetResultHandler(activity, employee, workflow, job, workflowUpdater);

        switch (requestCode) {
            case 49:
                assetResults.checkAssetMatch(data.getStringArrayListExtra("asset_identifier"));
                break;
            case 50:
                assetResults.bindAsset(data.getStringArrayListExtra("asset_identifier"));
                break;
            case 51:
                assetResults.appendAssetNames(data.getStringArrayListExtra("asset_identifier"));
                break;
            case 56:
            case 57:
            case 58:
                assetResults.handleTagMatch(requestCode, data.getStringExtra("result"));

                break;
            case 55:
                assetResults.lookupAssetName(data.getStringArrayListExtra("asset_identifier"));
                break;
            case 77:
                AssetField assetField = workflow.getTemplateWorkflowAssetReferenceAssetField();
                // 77 does nothing when the field or the file extra is missing.
                if (assetField != null)
                    if (data != null && data.hasExtra("file_uri_string")) {
                        Uri uri = Uri.parse(data.getStringExtra("file_uri_string"));
                        assetResults.saveFieldFromUri(assetField, uri);
                        attachUriToWorkflow(uri);
                        setEnteredValue(activity.getString(R.string.updated));
                    }
                break;
            case 76:
                AssetField assetFieldReference = workflow.getTemplateWorkflowAssetReferenceAssetField();
                if (data != null && data.hasExtra("file_uri_string") && assetFieldReference != null) {
                    Uri uri = Uri.parse(data.getStringExtra("file_uri_string"));
                    assetResults.saveFieldFromUri(assetFieldReference, uri);
                    attachUriToWorkflow(uri);
                    setEnteredValue(activity.getString(R.string.updated));
                } else {
                    // Without a file extra or a field, 76 is handled as a photo capture instead.
                    mediaResults.capturePhoto();
                }
                break;
        }
    }

    /**
     * 72 captures the photo and keeps the value TextResultStore saves in pendingText. 73 restores
     * it only if a 72 ran earlier on this same instance.
     */
    private void handleTextResult(int requestCode) {
        MediaResultHandler mediaResults = new MediaResultHandler(activity, employee, workflow);
        TextResultStore textResults = new TextResultStore(activity, employee, workflow);
        switch (requestCode) {
            case 72:
                pendingText = textResults.saveValue(mediaResults.capturePhoto());
                break;
            case 73:
                if (pendingText != null) {
                    textResults.restoreValue(pendingText);
                }
                break;
        }
    }

    private void handleMediaResult(int requestCode, Intent data) {
        MediaResultHandler mediaResults = new MediaResultHandler(activity, employee, workflow);
        switch (requestCode) {
            case 2:
                mediaResults.capturePhoto();
                break;
            case 5:
                mediaResults.onVoiceNoteCaptured(data);
                break;
            case 64:
                // Video results carry their Uri in the video_uri extra rather than in the Intent
                // data.
                Uri uri = (Uri) data.getExtras().get("video_uri");
                mediaResults.onVideoCaptured(uri);
                break;
            case 61:
                mediaResults.capturePhotoInBackground();
                break;
            case 22:
                mediaResults.onDocumentPicked(data);
                break;
            case 81:
                mediaResults.startOcrCapture();
                break;
            case 82:
                mediaResults.onOcrResult(data);
                break;
            case 83:
                mediaResults.copyImageFromIntent(data);
                break;
        }
    }

    /**
     * Maps a RESULT_OK request code to its action; codes not listed reach default and are ignored.
     */
    private void dispatchActivityResult(final int requestCode, final Intent data) {
        switch (requestCode) {
            case 8:
                setEnteredValue(data.getStringExtra("result"));
                break;
            case 9:
                setEnteredValue(activity.getString(R.string.drawing_taken));
                attachUriToWorkflow(Uri.parse(data.getStringExtra("file_uri_string")));
                break;
            case 11:
                if (attachUriToWorkflow(Uri.parse(data.getStringExtra("file_uri_string")))) {
                    setEnteredValue(activity.getString(R.string.signature_taken));
                } else {
                    MessageUtils.showError(activity, activity.getString(R.string.file_not_found_please_try_again));
                }
                break;
            case 10:
                setEnteredValue(activity.getString(R.string.text_shown));
                break;
            case 15:
            case 30:
            case 32:
            case 41:
            case 24:
                setEnteredValue(data.getStringExtra("result"));
                break;
            case 21:
                // Missing coordinates default to 0.0. Example: lat 51.5 and lng -0.12 give the
                // value "51.5 -0.12".
                Double lat = data.getDoubleExtra("lat", 0.0);
                Double lng = data.getDoubleExtra("lng", 0.0);
                setEnteredValue(Double.toString(lat) + " " + Double.toString(lng));
                break;
            case 66:
                setEnteredValue(data.getStringExtra("full_name"));
                break;
            case 23:
                // Stored as identifier, " - ", name, e.g. "C42 - North Site"; a missing name extra
                // shows as the text null.
                String name = data.getStringExtra("customer_name");
                setEnteredValue(data.getStringExtra("customer_identifier") + " - " + name);
                break;
            case 71:
                // Only the first recognition result is used, and an empty or missing list changes
                // nothing. 71 appends it to the value, while 6 stores it directly.
                ArrayList<String> thingsYouSaid = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                if (thingsYouSaid != null && thingsYouSaid.size() > 0)
                    appendEnteredValue(thingsYouSaid.get(0));
                break;
            case 6:
                ArrayList<String> thingsYouSaid2 = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                if (thingsYouSaid2 != null && thingsYouSaid2.size() > 0)
                    setEnteredValue(thingsYouSaid2.get(0));
                break;
            case 12:
                setEnteredValue(data.getStringExtra("SCAN_RESULT"));
                break;
            case 72:
            case 73:
                handleTextResult(requestCode);
                break;
            case 60:
                // Requests 60, 74, 75, 78, 79 and 80 only forward a value to resultCallback and
                // leave the step unchanged; without a callback their result is ignored.
                if (this.resultCallback != null) {
                    final String result = data.getStringExtra("SCAN_RESULT");
                    resultCallback.onSuccess(result);
                }
                break;
            case 74:
                if (this.resultCallback != null) {
                    final String result = data.getStringExtra("result");
                    resultCallback.onSuccess(result);
                }
                break;
            case 75:
                if (this.resultCallback != null) {
                    ArrayList<String> asset_identifier = data.getStringArrayListExtra("asset_identifier");
                    // Only the first scanned identifier is reported.
                    resultCallback.onSuccess(asset_identifier.get(0));
                }
                break;
            case 78:
                if (this.resultCallback != null) {
                    // 78 and 79 report fixed strings, empty and "success", rather than anything
                    // from the Intent.
                    resultCallback.onSuccess("");
                }
                break;
            case 79:
                if (this.resultCallback != null) {
                    resultCallback.onSuccess("success");
                }
                break;
            case 80:
                if (this.resultCallback != null) {
                    Uri resultPathUri = Uri.parse(data.getStringExtra("file_uri_string"));
                    resultCallback.onSuccess(resultPathUri.toString());
                }
                break;
            case 55:
                // 55 goes to the same asset dispatcher as the codes below, where it becomes a name
                // lookup.
                handleAssetResult(requestCode, data);
                break;
            case 49:
            case 50:
            case 51:
            case 56:
            case 57:
            case 58:
            case 76:
            case 77:
                handleAssetResult(requestCode, data);
                break;
            case 2:
            case 5:
            case 22:
            case 61:
            case 64:
            case 81:
            case 82:
            case 83:
                handleMediaResult(requestCode, data);
                break;
            case 46:
            case 62:
                // 46 and 62 attach the returned file and leave the step value unchanged.
                attachUriToWorkflow(Uri.parse(data.getStringExtra("file_uri_string")));
                break;
            case 35:
            case 59:
                setEnteredValue(data.getStringExtra("result"));
                // resultId names the saved template step and is 0 when absent. If the job has a
                // step for it, the screen moves there from the current step without the
                // mandatory-step check.
                int savedJobWorkflowTemplateId = data.getIntExtra("resultId", 0);
                JobWorkflow renewedJobWorkflow = job.getJobWorkflowByJobTemplateWorklowId(savedJobWorkflowTemplateId);
                if (renewedJobWorkflow != null) {
                    workflowUpdater.onWorkflowChanged(workflow, renewedJobWorkflow, false);
                } else {
                    MessageUtils.showMessage(activity, activity.getString(R.string.workflow_step_not_found));
                }
                break;
            case 34:
                setEnteredValue(data.getStringExtra("result"));
                break;
            case 65:
            case 68:
            case 69:
                // A null Intent does nothing here, while an Intent without a Uri shows the save
                // error.
                if (data != null) {
                    Uri selectedFile = data.getData();
                    if (selectedFile != null) {
                        try {
                            // Copies the picked content into the step's photo directory, bounded
                            // by the company upload limit; any exception shows the save error.
                            File downloadedFile = UriFileUtils.copyUriToFile(activity, selectedFile, workflow.getPhotoDir(), employee.getCompany().getUploadLimitBytes());
                            // Files of 1024 bytes or less count as a failed save: a 900-byte copy
                            // shows the error, while a 2048-byte one is attached and the value set
                            // to document saved.
                            if (downloadedFile.length() <= 1024) {
                                MessageUtils.showError(activity, activity.getString(R.string.error_saving_document));
                            } else {
                                attachFile(downloadedFile);
                                setEnteredValue(activity.getString(R.string.document_saved));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MessageUtils.showError(activity, activity.getString(R.string.error_saving_document));
                        }
                    } else {
                        MessageUtils.showError(activity, activity.getString(R.string.error_saving_document));
                    }
                }
                break;
            case 87:
                if (this.resultCallback != null) {
                    // An Intent with no extras is reported to the callback as an error with an
                    // empty message.
                    if (data != null && data.getExtras() != null) {
                        String result = data.getStringExtra("result");
                        resultCallback.onSuccess(result);
                    } else {
                        resultCallback.onError("");
                    }
                }
                break;
            case 86:
                if (null != this.resultCallback) {
                    // Reads lat and lng as serialized Doubles, wraps them in a Latlng and reports
                    // its Gson JSON to the callback.
                    Latlng latlng = new Latlng(
                            (Double) data.getSerializableExtra("lat"),
                            (Double) data.getSerializableExtra("lng")
                    );

                    Gson gson = new Gson();
                    this.resultCallback.onSuccess(gson.toJson(latlng));
                }
                // falls through: the result intent is also checked for a returned file
            case 85:
                // After 86 the callback can receive both the JSON and a path. The path is that of
                // a copy in the step's photo directory, and a failed copy goes to onError with the
                // exception message. An Intent without a Uri reports nothing.
                if (this.resultCallback != null) {
                    if (data != null) {
                        final Uri selectedFile = data.getData();
                        if (selectedFile != null) {
                            try {
                                File contactFile = UriFileUtils.copyUriToFile(activity, selectedFile, workflow.getPhotoDir(), employee.getCompany().getUploadLimitBytes());
                                resultCallback.onSuccess(contactFile.getAbsolutePath());
                            } catch (Exception e) {
                                resultCallback.onError(e.getMessage());
                            }
                        }
                    } else {
                        resultCallback.onError("NO DATA");
                    }
                }
                break;
            case 84:
                // Target template step, -1 when absent, and whether the move should check
                // mandatory steps.
                int extraId = data.getIntExtra("jobworkflow_template_id", -1);
                boolean shouldCheck = data.getBooleanExtra("script_goto_check_for_mandatory_steps_extra", false);
                JobWorkflow renewedjw = job.getJobWorkflowByJobTemplateWorklowId(extraId);

                if (renewedjw != null) {
                    // The move starts from the job's first step by position; if that query fails
                    // the current step is used instead. A target not found on the job changes
                    // nothing.
                    JobWorkflowQuery rw = new JobWorkflowQuery(employee.getCompany(), job);
                    JobWorkflow firstJw;
                    try {
                        firstJw = rw.getJobWorkflowByPosition(0);

                    } catch (SQLException e) {
                        firstJw = workflow;
                    }

                    workflowUpdater.onWorkflowChanged(firstJw, renewedjw, shouldCheck);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Branches on resultCode before the request code: only RESULT_OK reaches
     * dispatchActivityResult, and a cancel reports an empty error to the callback. The custom
     * codes 2 and 62 attach the returned file, 62 also refreshing the step through the listener.
     * Other result codes are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) throws ResponseException {
        // Every dispatch path reads or writes workflow, so results arriving before
        // setJobWorkflow, or after a parcel that carried none, are dropped with a message.
        if (null == workflow) {
            MessageUtils.showMessage(activity, activity.getString(R.string.unable_to_process_result));
            return;
        }

        switch (resultCode) {
            case Activity.RESULT_OK:
                dispatchActivityResult(requestCode, data);
                break;
            case Activity.RESULT_CANCELED:
                if (null != this.resultCallback) {
                    this.resultCallback.onError("");
                }
                break;
            case 2:
                attachUriToWorkflow(Uri.parse(data.getStringExtra("file_uri_string")));
                break;
            case 62:
                attachUriToWorkflow(Uri.parse(data.getStringExtra("file_uri_string")));
                this.listener.refreshWorkflow(workflow);
                break;
            default:
                break;
        }
    }

    /**
     * Joins the array in Arrays.toString form, so {"a", "b"} is reported as "[a, b]"; nothing
     * happens without a callback.
     */
    public void reportResult(final String[] result) {
        if (null != this.resultCallback) {
            this.resultCallback.onSuccess(Arrays.toString(result));
        }
    }

    /**
     * Same formatting as reportResult, sent to onError instead.
     */
    public void reportError(final String[] result) {
        if (null != this.resultCallback) {
            this.resultCallback.onError(Arrays.toString(result));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes only workflow; a null workflow reads back as null in the Parcel constructor,
        // which reads the same single value.
        JobWorkflow workflow = this.workflow;

        if (workflow != null) {
            parcel.writeParcelable(workflow, i);
        } else {
            parcel.writeParcelable(null, i);
        }
    }

    public void setListener(WorkflowActionHandler listener) {
        this.listener = listener;
    }

    public void setCallback(ResultCallback callback) {
        this.resultCallback = callback;
    }

    /**
     * Must precede any result, and must be called again if the step changes or the handler is
     * rebuilt without one.
     */
    public void setJobWorkflow(JobWorkflow workflow) {
        this.workflow = workflow;
    }

    /**
     * Only workflow is restored. Activity, employee, job, listener and callback stay as super()
     * leaves them until set again.
     */
    protected TeltalioJobResultHandler(Parcel in) {
        super();

        // From TIRAMISU on, the type-checked readParcelable overload is used; earlier releases
        // only have the untyped one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            workflow = in.readParcelable(getClass().getClassLoader(), JobWorkflow.class);
        } else {
            workflow = in.readParcelable(getClass().getClassLoader());
        }
    }
}
