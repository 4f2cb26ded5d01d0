/*
 * Routes each workflow step to the screen, dialog or helper that performs it, keyed by the step's
 * action string. handleAction first collects the missing camera and location permissions. Location
 * actions then pass through a permission check and a GPS check into handleQuickAction. An inner
 * switch handles every other action, mostly by building an Intent from a helper and starting it on
 * the host screen under its own request code. Camera actions also compare free memory with a
 * per-employee threshold and may show a low-memory dialog whose retry calls handleAction again.
 * The job field feeds all job-based actions and setJob replaces it.
 */
package app.workflow2;


import app.logging.DebugLog;
import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.garreno.teltalio.R;
import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.AssetField;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobWorkflow;
import com.garreno.teltalio.models.JobWorkflowFile;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.MessageUtils;
import com.garreno.teltalio.utils.PermissionUtils;
import com.garreno.teltalio.utils.SystemUtils;


import app.actions.AssetFieldActionHandler;
import app.actions.CheckoutActionHandler;
import app.actions.CounterActionHandler;
import app.actions.JobIncompleteAction;
import app.actions.LocationLookupAction;
import app.actions.MapPickerAction;
import app.actions.MediaAction;
import app.actions.PhoneSmsAction;
import app.actions.QuestionAction;
import app.actions.QuestionStepAction;
import app.actions.ScanAction;
import app.actions.SyncActionHandler;
import app.actions.TextInputAction;
import app.actions.WebViewAction;
import app.actions.WorkflowIntentFactory;

import app.voice.VoiceNoteController;

import app.workflow.JobWorkflowScreen;
import app.workflow.WorkflowStep;


import java.io.File;
import java.sql.SQLException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkflowActionHandler {

    private QuestionAction listHandler;
    private DatabaseHelper databaseHelper;
    protected CheckoutActionHandler checkoutHandler;
    private LocationLookupAction locationHandler;
    /**
     * Its ID prefixes the image-warning preference key read in getImageWarningSizeMb.
     */
    private final Employee employee;

    private TextInputAction textHandler;
    private JobIncompleteAction jobIncompleteHandler;
    private ScanAction barcodeHandler;
    private CounterActionHandler unitHandler;
    private AssetFieldActionHandler assetHandler;
    private WorkflowIntentFactory wifiHandler;
    /**
     * Every Intent this class launches goes through this screen, by startForResult or
     * startActivity.
     */
    protected JobWorkflowScreen host;
    private SyncActionHandler dateHandler;

    private PhoneSmsAction phoneHandler;
    /**
     * Current job passed to the timer, checkout, asset and document actions; setJob replaces it.
     */
    protected Job job;

    private MapPickerAction mapHandler;

    private WebViewAction httpHandler;

    protected Activity activity;
    private MediaAction documentScanHandler;
    private QuestionStepAction skipHandler;
    /**
     * Values kept for the low-memory retry. It starts as an empty Bundle, and only the
     * pictureorgallery branch overwrites it, so a retry from another branch reuses whatever was
     * stored last.
     */
    private Bundle lowMemoryValues = new Bundle();

    /**
     * Builds one helper per action family, each bound to the activity and the employee; only
     * assetHandler also gets the database helper. The Activity serves dialogs, permissions and
     * resources, while jobWorkflowScreen starts the Intents.
     */
    public WorkflowActionHandler(Activity host, Employee employee, JobWorkflowScreen jobWorkflowScreen, DatabaseHelper databaseHelper, Job job) {
        this.activity = host;
        this.databaseHelper = databaseHelper;
        this.job = job;
        this.host = jobWorkflowScreen;

        textHandler = new TextInputAction(activity, employee);
        dateHandler = new SyncActionHandler(activity, employee);
        listHandler = new QuestionAction(activity, employee);
        documentScanHandler = new MediaAction(activity, employee);
        phoneHandler = new PhoneSmsAction(activity, employee);
        unitHandler = new CounterActionHandler(activity, employee);
        barcodeHandler = new ScanAction(activity, employee);
        skipHandler = new QuestionStepAction(activity, employee);
        assetHandler = new AssetFieldActionHandler(activity, employee, this.databaseHelper);
        mapHandler = new MapPickerAction(activity, employee);
        checkoutHandler = new CheckoutActionHandler(activity, employee);
        locationHandler = new LocationLookupAction(activity, employee);
        wifiHandler = new WorkflowIntentFactory(activity, employee);
        httpHandler = new WebViewAction(activity, employee);
        jobIncompleteHandler = new JobIncompleteAction(activity, employee);
        this.employee = employee;
    }

    /**
     * Runs the step's action. values carries caller extras: pictureorgallery reads the pressed
     * button's id from it under resource_id, and webview passes it into its Intent. Every other
     * branch ignores it, and an action that matches no case does nothing.
     */
    public void handleAction(final WorkflowStep step, Bundle values) {

        String action = step.getAction();
        AssetField assetReferenceAssetField = step.getTemplateWorkflowAssetReferenceAssetField();

        // Both lists are computed up front on every call, though only some branches read them.
        List missingCameraPermissions = PermissionUtils.getMissingCameraPermissions(activity);
        List missingLocationPermissions = PermissionUtils.getMissingLocationPermissions(activity);
        // Camera branches request the camera-plus-storage set below API 33 (TIRAMISU) and the
        // camera-only set from API 33 on.
        String[] cameraPermissions = PermissionUtils.cameraStoragePermissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            cameraPermissions = PermissionUtils.cameraPermission;
        }

        // The outer switch only separates the location actions. Every other action falls to
        // default, where the inner switch does the dispatch.
        switch (action) {
            // Location based actions need the location permission and, ideally, GPS
            case "getlatlng":
            case "getlatlngprecise":
            case "verifyassetandlocation":
            case "verifyassetandlocationcheckin":
            case "verifyassetandlocationcheckout":
            case "mappicker":
            case "autoaddress":
                // If any location permission is missing, the request is made under request code 1
                // and the method returns without running the action, so the step must be triggered
                // again. Otherwise the GPS check decides whether to warn before running.
                if (missingLocationPermissions.size() > 0) {
                    PermissionUtils.requestPermissions(activity, 1,
                            PermissionUtils.locationPermissions);
                    return;
                } else {
                    checkGpsAndRun(action, step);
                    return;
                }

            default:
                switch (action) {
                    case "skipto":
                        Intent skipToIntent = skipHandler.getStepSkipToIntent(step);
                        host.startForResult(skipToIntent, 59);
                        return;

                    case "callpredefinednumber":
                        Intent dialIntent = phoneHandler.getDialIntent(step);
                        try {
                            // When no app can handle the dial Intent, a snackbar is shown and the
                            // step is left as it was.
                            host.startActivity(dialIntent);
                        } catch (ActivityNotFoundException e) {
                            MessageUtils.showSnackbar(activity, activity.getString(R.string.activity_not_found_message));
                        }
                        return;

                    case "sendsms":
                        Intent smsIntent = phoneHandler.getSmsIntent(step);
                        try {
                            // getSmsIntent can return null; that shows the generic error snackbar
                            // instead of launching anything.
                            if (smsIntent != null) {
                                host.startActivity(smsIntent);
                            } else {
                                MessageUtils.showSnackbar(activity, R.string.error_occured);
                            }
                        } catch (ActivityNotFoundException e) {
                            MessageUtils.showSnackbar(activity, activity.getString(R.string.activity_not_found_message));
                        }
                        return;

                    case "tagsms":
                        // tagsms no longer runs anything; it only shows the feature-removed
                        // dialog.
                        MessageUtils.showFeatureRemovedDialog(activity);
                        return;

                    case "note":
                        Intent pickNoteIntent = textHandler.getNoteIntent(step);
                        host.startForResult(pickNoteIntent, 8);
                        return;

                    case "signature":
                        Intent pickSignatureIntent = documentScanHandler.getSignatureIntent(step);
                        host.startForResult(pickSignatureIntent, 11);
                        return;

                    case "drawing":
                        Intent pickDrawingIntent = documentScanHandler.getDrawingIntent(step);
                        host.startForResult(pickDrawingIntent, 9);
                        return;

                    case "barcode":
                        Intent pickBarcodeIntent = barcodeHandler.getBarcodeIntent(step);
                        // A null barcode Intent launches nothing and shows no message.
                        if (null != pickBarcodeIntent)
                            host.startForResult(pickBarcodeIntent, 12);
                        return;

                    case "rfidreader":
                        // RFID reading shares launchIntentForRequest with the
                        // verifyassetandlocation actions and differs only by request code.
                        launchIntentForRequest(step, 41);
                        return;

                    case "pictureorgallery":
                        // The permission check comes first; when it triggers a request, this call
                        // does no memory check and launches nothing.
                        if (missingCameraPermissions.size() > 0) {
                            PermissionUtils.requestPermissions(activity, 1,
                                    cameraPermissions);
                            return;
                        }
                        try {
                            int paramId;
                            long freeRamMb = SystemUtils.getAvailableMemoryMb();
                            int imageSizeWarningMb = getImageWarningSizeMb();
                            // Free memory must be strictly above the threshold: with 256 MB free
                            // and a 256 MB threshold, the low-memory dialog is shown.
                            if (freeRamMb > imageSizeWarningMb) {
                                // Bundle.getInt returns 0 for a missing key, which matches neither
                                // button below, so a call through executeAction with its empty
                                // Bundle launches nothing.
                                paramId = values.getInt("resource_id");
                            } else {
                                // Kept so the dialog's retry can rerun this branch with the same
                                // button id.
                                lowMemoryValues = values;
                                showLowMemoryDialog(step);
                                return;
                            }

                            // The camera button uses the capture Intent under code 2, as the
                            // picture action does; the gallery button uses code 83, as
                            // picturefromgallery does.
                            if (paramId == R.id.camera_button) {
                                Intent cameraIntent = documentScanHandler.getCaptureImageIntentV3();
                                host.startForResult(cameraIntent, 2);
                            } else if (paramId == R.id.image_picker_button) {
                                Intent gallaryIntent = documentScanHandler.getPickImageIntent();
                                host.startForResult(gallaryIntent, 83);
                            }
                        } catch (ActivityNotFoundException anf) {
                            // Reached when no installed app handles the capture or picker Intent.
                            MessageUtils.showToast(activity, activity.getString(R.string.sorry_pic_cannot_be_taken));
                        }

                        return;

                    case "picture":
                        if (missingCameraPermissions.size() > 0) {
                            PermissionUtils.requestPermissions(activity, 1,
                                    cameraPermissions);
                            return;
                        }
                        try {
                            long freeRamMb = SystemUtils.getAvailableMemoryMb();
                            int imageSizeWarningMb = getImageWarningSizeMb();
                            if (freeRamMb > imageSizeWarningMb) {
                                Intent cameraIntent = documentScanHandler.getCaptureImageIntentV3();
                                host.startForResult(cameraIntent, 2);
                            } else {
                                // Unlike pictureorgallery, this branch does not update
                                // lowMemoryValues before showing the dialog.
                                showLowMemoryDialog(step);
                            }
                        } catch (ActivityNotFoundException anf) {
                            MessageUtils.showToast(activity, activity.getString(R.string.sorry_pic_cannot_be_taken));
                        }
                        return;

                    case "picturefromgallery":
                        // The storage permission is required only below API 30 (R); from R on, the
                        // gallery picker runs without it.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && PermissionUtils.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                            PermissionUtils.requestPermissions(activity, 1, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            return;
                        }
                        try {
                            long freeRamMb = SystemUtils.getAvailableMemoryMb();
                            int imageSizeWarningMb = getImageWarningSizeMb();
                            if (freeRamMb > imageSizeWarningMb) {
                                Intent gallaryIntent = documentScanHandler.getPickImageIntent();
                                host.startForResult(gallaryIntent, 83);
                            } else {
                                showLowMemoryDialog(step);
                            }
                        } catch (ActivityNotFoundException anf) {
                            MessageUtils.showToast(activity, activity.getString(R.string.sorry_pic_cannot_be_taken));
                        }
                        return;

                    // Uses the same capture Intent as picture and differs only by request code 61.
                    case "takepicandannotate":
                        if (missingCameraPermissions.size() > 0) {
                            PermissionUtils.requestPermissions(activity, 1,
                                    cameraPermissions);
                            return;
                        }
                        try {
                            long freeRamMb = SystemUtils.getAvailableMemoryMb();
                            int imageSizeWarningMb = getImageWarningSizeMb();
                            if (freeRamMb > imageSizeWarningMb) {
                                Intent picAndAnnotate = documentScanHandler.getCaptureImageIntentV3();
                                host.startForResult(picAndAnnotate, 61);
                            } else {
                                showLowMemoryDialog(step);
                            }
                        } catch (ActivityNotFoundException anf) {
                            MessageUtils.showToast(activity, activity.getString(R.string.sorry_pic_cannot_be_taken));
                        }
                        return;

                    case "annotateapicture":
                        // A step tied to an asset reference field shows that field's options
                        // instead of the annotation screen; a null annotation Intent launches
                        // nothing.
                        if (assetReferenceAssetField != null) {
                            assetHandler.showFieldOptions(host, step, assetReferenceAssetField, job);
                        } else {
                            Intent annotationIntent = documentScanHandler.getAnnotationIntent(step, databaseHelper);
                            if (annotationIntent != null) {
                                host.startForResult(annotationIntent, 46);
                            }
                        }
                        return;

                    case "videoclip":
                        // Video needs camera and audio. The set that includes storage is requested
                        // below API 33, and the set without storage from API 33 on.
                        if (PermissionUtils.getMissingCameraAudioPermissions(activity).size() > 0) {
                            String[] permissions = PermissionUtils.cameraAudioStoragePermissions;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                permissions = PermissionUtils.cameraAudioPermissions;
                            }
                            PermissionUtils.requestPermissions(activity, 1, permissions);
                            return;
                        }

                        try {
                            Intent scanDocument = documentScanHandler.getVideoIntent(step);
                            host.startForResult(scanDocument, 64);
                        } catch (ActivityNotFoundException anf) {
                            MessageUtils.showToast(activity, activity.getString(R.string.sorry_pic_cannot_be_taken));
                        }
                        return;

                    case "speechtotext":
                        // Gets the host screen and starts the speech input itself; no permission
                        // is checked here.
                        documentScanHandler.runSpeechToText(step, host);
                        return;

                    case "voicerecord":
                        // Only the audio permission set is checked. A new VoiceNoteController is
                        // created for each recording step.
                        if (PermissionUtils.getMissingAudioPermissions(activity).size() > 0) {
                            PermissionUtils.requestPermissions(activity, 1,
                                    PermissionUtils.audioStoragePermissions);
                            return;
                        }

                        VoiceNoteController voiceNoteController = new VoiceNoteController(activity, databaseHelper, host);
                        voiceNoteController.handleVoiceStep(step);
                        return;

                    case "wifiscan":
                        // Both Intents come from wifiHandler and differ only by request code: 15
                        // for the scan, 30 for the post.
                        Intent scanIntent = wifiHandler.createWifiScanIntent(step);
                        host.startForResult(scanIntent, 15);
                        return;

                    case "httppost":
                        Intent httpPostIntent = wifiHandler.createHttpPostIntent(step);
                        host.startForResult(httpPostIntent, 30);
                        return;

                    case "teamlist":
                        try {
                            // Connectivity is checked before the Intent is built. With neither
                            // mobile data nor Wi-Fi connected, the no-internet dialog is shown and
                            // nothing launches.
                            if (!SystemUtils.isMobileDataConnected(activity) && !SystemUtils.isWifiConnected(activity)) {
                                showNoInternetDialog();
                                return;
                            }

                            Intent teamListIntent = listHandler.getEmployeeListIntent();
                            host.startForResult(teamListIntent, 66);
                        } catch (ActivityNotFoundException ae) {
                            MessageUtils.showToast(activity, activity.getString(R.string.activity_cannot_be_started));
                        }
                        return;

                    case "webview":
                        // This is the only branch besides pictureorgallery that uses values.
                        Intent httpIntent = httpHandler.getWebViewIntent(step, values);
                        host.startForResult(httpIntent, 84);
                        return;

                    case "filepicker":
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && PermissionUtils.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                            PermissionUtils.requestPermissions(activity, 1, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            return;
                        }

                        // Fall back to the generic file picker when nothing handles the first intent
                        Intent searchFileIntent = mapHandler.getAnyFileIntent();
                        // resolveActivity with no flags returns null when no installed activity
                        // can handle the Intent, and that triggers the fallback picker.
                        ResolveInfo resolveInfo = activity.getPackageManager().resolveActivity(searchFileIntent, 0);
                        if (resolveInfo == null) {
                            searchFileIntent = mapHandler.getFilePickerIntent();
                        }
                        host.startForResult(searchFileIntent, 22);
                        // break leaves both switches, so it ends the method just as the return
                        // statements in the other cases do.
                        break;

                    case "table":
                        Intent multipleValuesIntent = unitHandler.createTableIntent(step);
                        host.startForResult(multipleValuesIntent, 24);
                        return;

                    case "starttimercheckin":
                        // Check-in runs before the timer starts; both calls get the same step.
                        startCheckIn(step);
                        dateHandler.startStep(step);
                        return;

                    case "checkin":
                        startCheckIn(step);
                        return;

                    case "starttimer":
                        dateHandler.startStep(step);
                        return;

                    case "stoptimercheckout":
                        // The timer is completed against the current job before the checkout
                        // confirmation is shown.
                        dateHandler.completeStep(step, job);
                        checkoutHandler.confirmCheckout(step, job, host);
                        return;

                    case "time":
                        dateHandler.promptSelectionInput(step);
                        return;

                    case "confirm":
                        unitHandler.syncTimestamp(step);
                        return;

                    case "date":
                    case "datepicker":
                        dateHandler.promptTextInput(step);
                        return;

                    case "datetime":
                        dateHandler.promptNumericInput(step);
                        return;

                    case "stoptimer":
                        dateHandler.completeStep(step, job);
                        return;

                    case "checkout":
                        checkoutHandler.confirmCheckout(step, job, host);
                        return;

                    case "entertext":
                        textHandler.askText(step);
                        return;

                    case "enteremail":
                        textHandler.askEmail(step);
                        return;

                    case "enternumber":
                        textHandler.askNumber(step);
                        return;

                    case "enterregex":
                        textHandler.askDetails(step);
                        return;

                    case "showtext":
                        textHandler.askDetailsWithNote(step);
                        return;

                    case "counter":
                        unitHandler.incrementCounter(step);
                        return;

                    case "unit":
                        unitHandler.promptUnitEntry(step);
                        return;

                    // The four question and list actions all go through the same executeQuestion
                    // call.
                    case "list":
                    case "questionmultiple":
                    case "listmultiple":
                    case "questionsingle":
                        listHandler.executeQuestion(step);
                        return;

                    case "questionstepgoto":
                        Intent questionStepGoToIntent = skipHandler.getStepGotoIntent(step);
                        host.startForResult(questionStepGoToIntent, 35);
                        return;

                    case "verifyasset":
                        // verifyasset, scanasset and bindasset build the same single-asset search
                        // Intent and differ only in request code (49, 55, 50); scanassets passes
                        // true and uses 51.
                        Intent verifyIntent = assetHandler.createAssetSearchIntent(false);
                        host.startForResult(verifyIntent, 49);
                        return;

                    case "scanasset":
                        Intent scanAssetIntent = assetHandler.createAssetSearchIntent(false);
                        host.startForResult(scanAssetIntent, 55);
                        return;

                    case "bindasset":
                        Intent searchIntent = assetHandler.createAssetSearchIntent(false);
                        host.startForResult(searchIntent, 50);
                        return;

                    case "scanassets":
                        Intent scanAssetsIntent = assetHandler.createAssetSearchIntent(true);
                        host.startForResult(scanAssetsIntent, 51);
                        return;

                    case "updateassetstatus":
                        // Updates the status against the current job without launching any Intent.
                        assetHandler.updateAssetStatus(step, job);
                        return;

                    case "selectcustomer":
                        Intent selectCustomerIntent = checkoutHandler.createCustomerSelectIntent();
                        host.startForResult(selectCustomerIntent, 23);
                        return;

                    case "documentscan":
                        // If an earlier scan exists for this step, the user chooses between a new
                        // scan and editing the existing file; if not, a new scan starts at once.
                        // Both new-scan paths use request code 68, and a SQLException from the
                        // lookup skips both.
                        try {
                            // A SQLException from this lookup is printed and a generic error is
                            // shown.
                            final JobWorkflowFile workflowFile = documentScanHandler.findJobWorkflowFile(step, databaseHelper);
                            if (workflowFile != null) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                builder.setTitle(R.string.previous_scan_found);
                                builder.setMessage(R.string.would_you_like_to_create_one);
                                builder.setPositiveButton(R.string.Scan, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            // The save format is read when the button is pressed,
                                            // not when the dialog is built.
                                            boolean imageSaveFormat = isImageSaveFormat(step);
                                            Intent scanDocument = documentScanHandler.getScanDocumentIntent(imageSaveFormat);
                                            host.startForResult(scanDocument, 68);
                                        } catch (ActivityNotFoundException anf) {
                                            showInstallAppDialog();
                                        }
                                    }
                                });

                                builder.setNegativeButton(R.string.edit_existing, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        boolean imageSaveFormat = isImageSaveFormat(step);
                                        Intent intent = new Intent();
                                        // The stored file's path is parsed as a Uri, and its
                                        // encoded form goes into the signing Intent.
                                        String path = Uri.parse(workflowFile.getFile().getPath()).getEncodedPath();
                                        intent = SystemUtils.IntentHelper.createFileIntent(activity, null, "com.garreno.geodox.actions.SIGN_DOCUMENT");

                                        intent.putExtra("com.garreno.geodox.extras.FILE_PATH", path);
                                        // The return-image extra is added only when the step's
                                        // save_format is image; otherwise it is absent.
                                        if (imageSaveFormat) {
                                            intent.putExtra("com.garreno.geodox.extras.RETURN_IMAGE", imageSaveFormat);
                                        }
                                        try {
                                            host.startForResult(intent, 68);
                                        } catch (ActivityNotFoundException anf) {
                                            showInstallAppDialog();
                                        }
                                    }
                                });
                                builder.show();
                            } else {
                                try {
                                    boolean imageSaveFormat = isImageSaveFormat(step);
                                    Intent scanDocument = documentScanHandler.getScanDocumentIntent(imageSaveFormat);
                                    host.startForResult(scanDocument, 68);
                                } catch (ActivityNotFoundException anf) {
                                    // When the scanning app is missing, the install dialog is
                                    // shown instead of a toast.
                                    showInstallAppDialog();
                                }
                            }
                        } catch (SQLException se) {
                            se.printStackTrace();
                            MessageUtils.showToast(activity, activity.getString(R.string.an_error_occurred));
                        }

                        return;

                    case "documentsign":
                        try {
                            // ActivityNotFoundException is caught first and offers the install
                            // dialog. Any other exception whose message is exactly Wrong file type
                            // shows the PDF-or-JPG toast; all other exceptions show the generic
                            // error.
                            boolean imageSaveFormat = isImageSaveFormat(step);
                            Intent scanAndSignIntent = documentScanHandler.getSignDocumentIntent(job, step, databaseHelper, imageSaveFormat);
                            host.startForResult(scanAndSignIntent, 65);
                        } catch (ActivityNotFoundException anf) {
                            showInstallAppDialog();
                        } catch (Exception e) {
                            if ("Wrong file type".equals(e.getMessage())) {
                                MessageUtils.showToast(activity, activity.getString(R.string.file_must_be_pdf_or_jpg));
                            } else {
                                MessageUtils.showToast(activity, activity.getString(R.string.an_error_occurred));
                            }
                        }
                        return;

                    case "documentscanandsign":
                        try {
                            // Same two-way choice as documentscan but under code 69; the
                            // edit-existing button goes through openWorkflowFile.
                            final JobWorkflowFile workflowFile = documentScanHandler.findJobWorkflowFile(step, databaseHelper);
                            if (workflowFile != null) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                builder.setTitle(R.string.previous_scan_found);
                                builder.setMessage(R.string.would_you_like_to_create_scan);
                                builder.setPositiveButton(R.string.Scan_NEW, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            boolean imageSaveFormat = isImageSaveFormat(step);

                                            // These qualified references reach the outer
                                            // instance's fields from inside the anonymous
                                            // listener, so job is read when the button is pressed.
                                            MediaAction mediaAction =
                                                    WorkflowActionHandler.this.documentScanHandler;

                                            WorkflowActionHandler workflowActionHandler =
                                                    WorkflowActionHandler.this;

                                            Intent scanAndSignIntent = mediaAction.getScanAndSignIntent(workflowActionHandler.job, step,
                                                            workflowActionHandler.databaseHelper,
                                                            WorkflowActionHandler.this.host,
                                                            imageSaveFormat);

                                            WorkflowActionHandler.this.host.startForResult(scanAndSignIntent, 69);
                                        } catch (ActivityNotFoundException anf) {
                                            showInstallAppDialog();
                                        }
                                    }
                                });
                                // The lambda forwards the dialog arguments, which openWorkflowFile
                                // ignores; that path also starts under code 69.
                                builder.setNegativeButton(R.string.edit_existing, (dialog, which) -> openWorkflowFile(step, workflowFile, dialog, which));
                                builder.show();
                            } else {
                                try {
                                    boolean imageSaveFormat = isImageSaveFormat(step);
                                    Intent scanAndSignIntent = documentScanHandler.getScanAndSignIntent(job, step, databaseHelper, host, imageSaveFormat);
                                    host.startForResult(scanAndSignIntent, 69);
                                } catch (ActivityNotFoundException anf) {
                                    showInstallAppDialog();
                                }
                            }
                        } catch (SQLException se) {
                            se.printStackTrace();
                            MessageUtils.showToast(activity, activity.getString(R.string.an_error_occurred));
                        }
                        return;

                    case "camscannerapp":
                        try {
                            // Uses the plain capture Intent, not V3, under code 72, and checks
                            // neither permissions nor memory.
                            Intent camScannerIntent = documentScanHandler.getCaptureImageIntent();
                            host.startForResult(camScannerIntent, 72);
                        } catch (ActivityNotFoundException anf) {
                            MessageUtils.showToast(activity, activity.getString(R.string.sorry_pic_cannot_be_taken));
                        }
                        return;

                    case "jobincomplete":
                        jobIncompleteHandler.showIncompleteReasonDialog(step, job);
                        return;

                    case "ocr_text":
                        // Three checks run in order: camera permission, a network connection, then
                        // free memory. Only when all three pass is the V2 capture Intent started,
                        // under code 81.
                        if (missingCameraPermissions.size() > 0) {
                            PermissionUtils.requestPermissions(activity, 1,
                                    cameraPermissions);
                            return;
                        }
                        try {
                            if (!SystemUtils.isMobileDataConnected(activity) && !SystemUtils.isWifiConnected(activity)) {
                                showNoInternetDialog();
                                return;
                            }
                            long freeRamMb = SystemUtils.getAvailableMemoryMb();
                            int imageSizeWarningMb = getImageWarningSizeMb();
                            if (freeRamMb > imageSizeWarningMb) {
                                Intent captureImageIntent = documentScanHandler.getCaptureImageIntentV2();
                                host.startForResult(captureImageIntent, 81);
                            } else {
                                showLowMemoryDialog(step);
                            }
                        } catch (ActivityNotFoundException anf) {
                            MessageUtils.showToast(activity, activity.getString(R.string.sorry_pic_cannot_be_taken));
                        }
                        return;

                    case "seriallogger":
                        // seriallogger only shows the unsupported-action dialog.
                        showUnsupportedDialog();
                        return;
                }
        }
    }

    public void executeAction(final WorkflowStep step) {
        // For callers with no extras. The empty Bundle means pictureorgallery finds no button id
        // and launches nothing.
        handleAction(step, new Bundle());
    }

    private void showUnsupportedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.unsupported_action));
        builder.setMessage(activity.getString(R.string.unsupported_action_message));
        builder.setPositiveButton(android.R.string.ok, (dialog, which) ->
                dismissDialogQuietly(dialog, which));

        builder.show();
    }

    /**
     * Opens the system settings screen under request code 0; the dialog arguments are unused.
     */
    private void openSettings(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        host.startForResult(intent, 0);
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void openPlayStore(DialogInterface dialog, int which) {
        String appName = "com.garreno.geodox";
        // The web store URL is the default; it changes to the market: scheme only if the store
        // package lookup succeeds.
        String url = "https://play.google.com/store/apps/details?id=" + appName;
        try {
            activity.getPackageManager()
                    .getPackageInfo("com.android.vending", 0);
            // Any lookup failure is swallowed below, so the web URL is kept.
            url = "market://details?id=" + appName;
        } catch (Exception e) {
            // Ignore
        }

        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(url));
        // NEW_TASK with NEW_DOCUMENT opens the store outside this app's task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
        );
        host.startActivity(intent);
    }

    private void openWorkflowFile(final WorkflowStep step, JobWorkflowFile workflowFile, DialogInterface dialog, int which) {
        // A missing signing app offers the install prompt. Any other failure is printed and a
        // generic error is shown.
        boolean imageSaveFormat = isImageSaveFormat(step);
        try {
            // Unlike the documentscan edit path, this builds the Intent from a File through
            // createSignDocumentIntent and passes imageSaveFormat as a flag.
            String path = Uri.parse(workflowFile.getFile().getPath()).getEncodedPath();
            Intent signDocIntent = SystemUtils.IntentHelper.createSignDocumentIntent(
                    activity,
                    new File(path),
                    imageSaveFormat,
                    false
            );
            host.startForResult(signDocIntent, 69);
        } catch (ActivityNotFoundException anf) {
            showInstallAppDialog();
        } catch (Exception e) {
            e.printStackTrace();
            MessageUtils.showToast(activity, activity.getString(R.string.an_error_occurred));
        }
    }

    private static void dismissDialogQuietly(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * The retry reuses the values Bundle kept when the low-memory dialog was shown, and all
     * checks run again.
     */
    private void retryLowMemoryAction(final WorkflowStep step, DialogInterface dialog, int which) {
        // handleAction runs before this dialog is dismissed, so a retry that is still low on
        // memory shows a new dialog while this one is open; gc is requested only afterwards.
        handleAction(step, lowMemoryValues);
        System.gc();

        // Dismiss is skipped once the activity is destroyed.
        if (activity.isDestroyed()) {
            return;
        }

        dialog.dismiss();
    }

    private void checkGpsAndRun(final String action, final WorkflowStep step) {
        // With GPS off, the user chooses between settings and continuing. Only continuing runs the
        // action; the settings button just opens settings.
        if (!SystemUtils.isGpsEnabled(activity)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getString(R.string.gps_not_enabled));
            builder.setMessage(activity.getString(R.string.please_enable_gps));
            builder.setPositiveButton(activity.getString(R.string.goto_settings), (dlg, which) -> openSettingsFromDialog(dlg, which));
            builder.setNegativeButton(R.string.continue_without_gps, (dialog, which) ->
                    continueWithoutGps(action, step, dialog, which));
            builder.show();
        } else {
            handleQuickAction(action, step);
        }
    }

    /**
     * A null Intent from getRfidIntent launches nothing; when no app handles it, the
     * no-NFC-hardware snackbar is shown.
     */
    private void launchIntentForRequest(final WorkflowStep step, int requestCode) {
        try {
            Intent verifyRfidIntent = barcodeHandler.getRfidIntent(step);
            if (null != verifyRfidIntent)
                host.startForResult(verifyRfidIntent, requestCode);
        } catch (ActivityNotFoundException nfe) {
            MessageUtils.showSnackbar(activity, activity.getString(R.string.no_nfc_hardware));
        }
    }

    private void startCheckIn(WorkflowStep step) {
        // The job returned by checkoutJob is shown on the host; the job field is not reassigned
        // here.
        Job checkedInJob = checkoutHandler.checkoutJob(step, job);
        host.showJob(checkedInJob);
    }

    private void handleQuickAction(final String action, final WorkflowStep step) {
        switch (action) {
            case "getlatlng":
            case "getlatlngprecise":
                // Precision comes from the action name: getlatlngprecise passes true, getlatlng
                // passes false.
                locationHandler.lookupCoords(step, action.contains("precise"));
                break;

            case "autoaddress":
                locationHandler.lookupAddress(step);
                break;

            // The three verifyassetandlocation variants share the RFID launch and differ only by
            // request code (57, 58, 56).
            case "verifyassetandlocationcheckin":
                launchIntentForRequest(step, 57);
                break;

            case "verifyassetandlocationcheckout":
                launchIntentForRequest(step, 58);
                break;
            case "verifyassetandlocation":
                launchIntentForRequest(step, 56);
                break;

            case "mappicker":
                Intent intent = mapHandler.getMapPickerIntent(step);
                host.startForResult(intent, 21);
                break;
        }
    }

    /**
     * Shown from the document scan and sign paths when their Intent finds no handler. Install
     * opens the store page; Cancel dismisses the dialog.
     */
    private void showInstallAppDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.appliction_needed_title));
        builder.setMessage(activity.getString(R.string.appliction_needed_message));
        builder.setPositiveButton(activity.getString(R.string.install_app), (dialog, which) ->
                openPlayStore(dialog, which));
        builder.setNegativeButton(R.string.Cancel, (dialog, which) ->
                dismissInstallDialog(dialog, which));
        builder.show();
    }

    private static void dismissInstallDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private int getImageWarningSizeMb() {
        // Logs the current free memory; each caller reads the value again separately for its
        // comparison.
        DebugLog.log("Memory", "MB = " + SystemUtils.getAvailableMemoryMb());
        // Threshold in MB chosen by the employee's image warning preference
        int imageWarningIndex = AppPreferences.getIntPref(activity,
                employee.getID() + "pref_image_warning", 0);
        // The preference holds an index into the image_warning_in_mb array, defaulting to 0; with
        // index 2, the third entry is the threshold in MB.
        return activity.getResources().getIntArray(R.array.image_warning_in_mb)[imageWarningIndex];
    }

    /**
     * Returns true only when the step's action values parse as JSON with save_format equal to
     * image. Invalid JSON or a missing key throws JSONException, which is printed, and the result
     * stays false.
     */
    private boolean isImageSaveFormat(final WorkflowStep step) {
        String actionDetails = step.getActionValues();
        boolean imageSaveFormat = false;
        try {
            JSONObject values = new JSONObject(actionDetails);
            String saveFormat = values.getString("save_format");
            imageSaveFormat = saveFormat.equals("image");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return imageSaveFormat;
    }


    /**
     * Retry reruns the step through retryLowMemoryAction. Cancel requests gc and dismisses the
     * dialog unless the activity is destroyed.
     */
    private void showLowMemoryDialog(final WorkflowStep step) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.device_memory_low)
                .setMessage(R.string.warning_low_memory_photo)
                .setPositiveButton(R.string.retry,
                        (dialog, which) -> retryLowMemoryAction(step, dialog, which))
                .setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                System.gc();
                                if (activity.isDestroyed()) {
                                    return;
                                }

                                dialog.dismiss();
                            }
                        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Same behaviour as openSettings; wired to the GPS dialog's settings button.
     */
    private void openSettingsFromDialog(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        host.startForResult(intent, 0);
    }

    /**
     * Runs the location action even with GPS off; the dialog arguments are unused.
     */
    private void continueWithoutGps(String action, WorkflowStep step,
                                    DialogInterface dialog, int which) {
        handleQuickAction(action, step);
    }

    /**
     * Shown by teamlist and ocr_text when neither mobile data nor Wi-Fi is connected.
     */
    private void showNoInternetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.no_internet_internet_required));
        builder.setMessage(activity.getString(R.string.turn_on_your_internet));
        builder.setPositiveButton(activity.getString(R.string.goto_settings), (dialog, which) ->
                openSettings(dialog, which));
        builder.setNegativeButton(R.string.Cancel, (dialog, which) -> {
            dismissDialog(dialog, which);
        });
        builder.show();
    }

    /**
     * Affects actions run after this call, and also the documentscanandsign new-scan button, which
     * reads the field when pressed.
     */
    public void setJob(Job workingJob) {
        this.job = workingJob;
    }

    /**
     * Shows the step again on the host, after a file was attached to it.
     */
    public void refreshWorkflow(JobWorkflow workflow) {
        host.showWorkflow(workflow);
    }
}
