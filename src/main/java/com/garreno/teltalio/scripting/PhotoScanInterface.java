/*
 * Lets scripts start camera capture, image annotation, barcode, asset and NFC scans, and document
 * signing, and returns results through named JavaScript callbacks. Every launch is posted to the
 * main looper and passed to resultHandler, which takes a ResultCallback and starts the activity
 * for result with a request code. Results reach the page through postScript as the callback name
 * called with a single-quoted, escaped value. Photo capture spans several steps: takePhoto stores
 * the callback and the annotate flag and asks for permissions if needed. The camera result is then
 * copied into the job's steps photo directory, compression is started, and a local broadcast
 * receiver either calls the callback or launches the annotator. The capture state lives in single
 * fields, so only one capture at a time is tracked.
 */
package com.garreno.teltalio.scripting;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.garreno.teltalio.actions.RFIDReader;
import com.garreno.teltalio.actions.media.WorkflowTakePictureIntentService;
import com.garreno.teltalio.activities.AnnotationActivity;
import com.garreno.teltalio.assets.activities.AssetSearchActivity;
import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.utils.CaptureDirectories;
import com.garreno.teltalio.utils.DateTimeUtils;
import com.garreno.teltalio.utils.FileUtils;
import com.garreno.teltalio.utils.MessageUtils;
import com.garreno.teltalio.utils.NfcUtils;
import com.garreno.teltalio.utils.PermissionUtils;
import com.garreno.teltalio.utils.SystemUtils;

import app.callbacks.ResultCallback;
import app.errors.ExceptionHandler;
import app.errors.ResponseException;
import util.FileNameUtils;
import app.workflow.WorkflowScreen;
import app.forms.StoragePaths;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class PhotoScanInterface extends ScriptBridge {
    /**
     * Callback name given to takePhoto; the compression receiver calls it with the encoded path of
     * the finished photo.
     */
    private String photoCallback;
    /**
     * When null, startActivityNow does nothing, so no activity opens and no callback fires.
     */
    private WorkflowScreen resultHandler;
    /**
     * JavascriptInterface methods run on a WebView background thread, so activity launches are
     * posted here to run on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The camera's callback, kept so launchAnnotator can route the annotation result through the
     * same onSuccess/onError.
     */
    private ResultCallback pendingCallback;
    /**
     * Set by takePhoto and cleared by launchAnnotator. While true, a compression broadcast opens
     * the annotator instead of calling photoCallback.
     */
    private boolean annotateOnCapture;
    /**
     * Null between captures. Set on the first camera success, and cleared on error or after the
     * path has been delivered.
     */
    private File capturedFile;

    /**
     * Escapes a value for use inside a single-quoted JavaScript string.
     */
    private static String escapeJsString(String value) {
        // String.valueOf turns null into "null". Backslashes are escaped first so the backslashes
        // added for quotes and newlines are not doubled: it's becomes it\'s.
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Calls launchAnnotator on the main thread; the broadcast receiver uses it.
     */
    private void postAnnotation() {
        mainHandler.post(this::launchAnnotator);
    }

    /**
     * Deletes the directory named after the file's base name that sits beside it. For
     * photos/steps/Pump.jpg this is photos/steps/Pump/: each entry inside is deleted, then the
     * directory itself.
     */
    private void clearFileVersions(File file) {
        String baseName = FileNameUtils.getFileBaseName(file);
        File fileVersionsDir = new File(file.getParent(), baseName);
        if (fileVersionsDir.exists()) {
            File[] files = fileVersionsDir.listFiles();
            Arrays.sort(files);
            for (File f : files) {
                f.delete();
            }
            fileVersionsDir.delete();
        }
    }

    private void launchAnnotatorIntent(Intent intent, ResultCallback resultCallback){
        postLaunch(intent, 79, resultCallback);
    }

    /**
     * Clears annotateOnCapture before launching. When the annotation result comes back through
     * pendingCallback and compression runs again, the next broadcast then delivers the path
     * instead of opening the annotator a second time.
     */
    private void launchAnnotator(){
        Intent intent = new Intent(context, AnnotationActivity.class);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(capturedFile));
        annotateOnCapture = false;
        postLaunch(intent, 79, pendingCallback);
    }

    /**
     * Registers the listener before starting so the result has somewhere to go. On
     * ActivityNotFoundException the barcode code (60) shows a snackbar and other codes are logged;
     * in both cases no JavaScript callback is called.
     */
    private void startActivityNow(ResultCallback resultCallback, Intent intent, int activity){
        try {
            if (resultHandler != null) {
                resultHandler.setListener(resultCallback);
                resultHandler.startForResult(intent, activity);
            }
        } catch (ActivityNotFoundException anfe){
            if(activity == 60){
                MessageUtils.showSnackbar(context, "Please install barcode reader software");
            } else {
                ExceptionHandler.logDataException(anfe);
            }
        }
    }

    private void startPhotoCapture(String photoCallback, String fileName, boolean overwrite, String dir, File cFile)
            throws ResponseException {
        // pendingCallback is assigned inside the call, so launchAnnotator can reuse this callback.
        // Errors go to the callback name passed in here, while the finished path goes to the
        // photoCallback field.
        postLaunch(SystemUtils.IntentHelper.createImageCaptureIntent(context, cFile), 79, pendingCallback = new ResultCallback() {
            private String name = fileName;

            // Name rules: "" becomes Photo_<millis>.jpg. "Meter 1" is sanitized and gets .jpg
            // added. "Meter.jpg" has .jpg removed, is sanitized, then gets .jpg back. The check is
            // case-sensitive, so "A.JPG" is sanitized whole and ends in .jpg.
            private File resolveFile() {
                if ("".equals(name)) {
                    name = "Photo_" + DateTimeUtils.nowMillis() + ".jpg";
                } else if (!name.endsWith(".jpg")) {
                    name = FileUtils.sanitizeFileName(name) + ".jpg";
                } else if (name.endsWith(".jpg")) {
                    name = name.substring(0, name.length() - ".jpg".length());
                    name = FileUtils.sanitizeFileName(name) + ".jpg";
                }
                File photosDirectory = getStepsPhotoDir();
                File f = new File(photosDirectory, name);
                // Without overwrite, an existing name gets a timestamp, e.g. Meter_<millis>.jpg.
                // With overwrite, the existing file's versions directory is cleared before the
                // copy below writes to the same path.
                if (!overwrite && f.exists()) {
                    name = FileNameUtils.getFileBaseName(f) + "_" + DateTimeUtils.nowMillis() + ".jpg";
                    f = new File(photosDirectory, name);
                } else if (f.exists()) {
                    clearFileVersions(f);
                }
                // Copies the camera output from the capture directory into the resolved steps
                // photo file.
                FileUtils.copyFile(new File(dir + StoragePaths.captureFileName), f);
                return f;
            }

            @Override
            public void onError(String result) {
                // Resets capture state and drops the receiver so a late compression broadcast
                // cannot report a failed capture.
                capturedFile = null;
                LocalBroadcastManager.getInstance(context).unregisterReceiver(imageCompressedReceiver);
                postScript(photoCallback + "('" + escapeJsString(result) + "')");
            }

            @Override
            public void onSuccess(String result) {
                // Resolves and copies only the first time. When onSuccess runs again after
                // annotation, it compresses the same file without copying the capture over it
                // again.
                if (capturedFile == null) {
                    capturedFile = resolveFile();
                }
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("com.garreno.teltalio.actions.media.action.ACTION_IMAGE_COMPRESSED_FOR_SCRIPT");
                // Unregistering first keeps a single registration when onSuccess runs a second
                // time after annotation.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(imageCompressedReceiver);
                LocalBroadcastManager.getInstance(context).registerReceiver(imageCompressedReceiver, intentFilter);
                WorkflowTakePictureIntentService.startScriptCompression(
                        context, Uri.fromFile(capturedFile).getEncodedPath(), employee.getID(),
                        workflow.getJob().getID(), workflow.getID(), false
                );
            }
        });
    }

    private void postLaunch(Intent i, int activity, ResultCallback resultCallback){
        mainHandler.post(() -> startActivityNow(resultCallback, i, activity));
    }

    /**
     * A null or empty result goes to errorCallback as 'Invalid Result'; any other result goes
     * escaped to successCallback.
     */
    private void launchScanner(String successCallback, String errorCallback, Intent intent, int resultCode){
        postLaunch(intent, resultCode, new ResultCallback() {
            @Override
            public void onError(String result) {
                postScript(errorCallback + "('" + escapeJsString(result) + "')");
            }
            @Override
            public void onSuccess(String result) {
                if (result == null || result.length() <= 0){
                    postScript(errorCallback + "('Invalid Result')");
                } else postScript(successCallback + "('" + escapeJsString(result) + "')");
            }
        });
    }

    public PhotoScanInterface(Context context, DatabaseHelper databaseHelper, Employee currentEmployee, WebView webView,
                              Job job, JobWorkflowListener scriptingInterfaceCallback, WorkflowScreen resultHandler) {
        super(context, databaseHelper, currentEmployee, webView, job, scriptingInterfaceCallback);
        this.resultHandler = resultHandler;
    }

    /**
     * Builds internalJobsDir/<jobId>/photos/steps for the refreshed job and creates the
     * directories if they are missing.
     */
    public File getStepsPhotoDir(){
        File photosDirectory = new File(StoragePaths.internalJobsDir + File.separator + getRefreshedJob().getID() +
                File.separator + "photos" + File.separator + "steps");
        if (!photosDirectory.exists()) {
            photosDirectory.mkdirs();
        }
        return photosDirectory;
    }

    /**
     * Annotates a jpg, jpeg or png file.
     */
    @JavascriptInterface
    public void annotate(String successCallback, String errorCallback, String filePath, boolean inPlace, String outputFileName){
        // The extension check is case-sensitive, so "a.PNG" is rejected. If inPlace is false, the
        // file is copied into the steps photo directory under a new name. For "/x/Site.png" with
        // an empty output name, the copy is Site_annotated_<millis>.png. If the target resolves to
        // the source file itself, no copy is made and the source is annotated. On success the
        // script receives the encoded path of the annotated file, not the activity result.
        String extension;
        boolean isCompatibleFile =  filePath.endsWith(".jpg") || filePath.endsWith(".jpeg") || filePath.endsWith(".png");
        if(filePath.equals("") || !isCompatibleFile){
            postScript(errorCallback + "('File type not supported')");
            return;
        }
        File f = new File(filePath);
        File newFile = f;

        if (!inPlace) {
            extension = filePath.substring(filePath.lastIndexOf("."));
            if (outputFileName.equals("")) {
                String name = f.getName();
                outputFileName = name.substring(0, name.length() - extension.length()) + "_annotated_" +
                        DateTimeUtils.nowMillis() + extension;
            } else if (!outputFileName.endsWith(extension)) {
                outputFileName = FileUtils.sanitizeFileName(outputFileName) + extension;
            } else if (outputFileName.endsWith(extension)) {
                outputFileName = outputFileName.substring(0, outputFileName.length() - extension.length());
                outputFileName = FileUtils.sanitizeFileName(outputFileName) + extension;
            }
            // Clears the versions directories of both the source and the target before the target
            // is written.
            File existingFile = new File(filePath);
            if (existingFile.exists()) {
                clearFileVersions(existingFile);
            }
            File newF = new File(getStepsPhotoDir(), outputFileName);
            if (newF.exists()){
                clearFileVersions(newF);
            }
            if (!existingFile.equals(newF)) {
                FileUtils.copyFile(existingFile, newF);
                newFile = newF;
            }
        }

        Intent intent = new Intent(context, AnnotationActivity.class);
        Uri path = Uri.fromFile(newFile);
        intent.putExtra(Intent.EXTRA_STREAM, path);

        ResultCallback resultCallback = new ResultCallback() {
            @Override
            public void onError(String result) {
                postScript(errorCallback + "('" + escapeJsString(result) + "')");
            }
            @Override
            public void onSuccess(String result) {
                if (result == null || result.length() <= 0){
                    postScript(errorCallback + "('Invalid Result')");
                } else postScript(successCallback + "('" + path.getEncodedPath() + "')");
            }
        };

        // Reaches startActivityNow on the main thread with request code 79, the same code the
        // camera uses.
        mainHandler.post(() -> launchAnnotatorIntent(intent, resultCallback));
    }

    @Override
    public void release(){
        super.release();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(imageCompressedReceiver);
    }

    /**
     * Scans a barcode and passes the result to successCallback, or an error to errorCallback.
     */
    @JavascriptInterface
    public void scanBarcode(String successCallback, String errorCallback) {
        // Uses the implicit zxing SCAN action. If no installed app handles it, request code 60
        // makes startActivityNow show the install snackbar.
        Intent intent = new Intent("com.google.zxing.client.android.SCAN");
        launchScanner(successCallback, errorCallback, intent, 60);
    }

    /**
     * Opens the asset search and passes the result to successCallback, or an error to errorCallback.
     */
    @JavascriptInterface
    public void scanAsset(String successCallback, String errorCallback) {
        Intent intent = new Intent(context, AssetSearchActivity.class);
        launchScanner(successCallback, errorCallback, intent, 75);
    }
    /**
     * Opens the asset search with the given search settings and passes the result to successCallback,
     * or an error to errorCallback.
     */
    @JavascriptInterface
    public void scanAsset(String successCallback, String errorCallback, String assetCodeFilter, int resultTypeClick, int resultTypeLongClick,
        int fieldTypeSearch1, int fieldTypeSearch2, int fieldTypeSearch3, int fieldTypeSearch4, boolean showSearch,
                          String defaultSearch1, String defaultSearch2, String defaultSearch3){
        // The search settings are packed into extras by AssetSearchBundleBuilder for the current
        // employee and passed to the asset search activity.
        Bundle extras =  new AssetSearchBundleBuilder(employee).createSearchBundle(assetCodeFilter,
                resultTypeClick, resultTypeLongClick, fieldTypeSearch1, fieldTypeSearch2,
                fieldTypeSearch3, fieldTypeSearch4, showSearch, defaultSearch1,
                defaultSearch2, defaultSearch3);
        Intent intent = new Intent(context, AssetSearchActivity.class);
        intent.putExtras(extras);
        launchScanner(successCallback, errorCallback, intent, 75);
    }

    /**
     * Scans an NFC tag and passes the result to successCallback, or an error to errorCallback.
     */
    @JavascriptInterface
    public void scanNFC(String successCallback, String errorCallback, String title){
        // If NFC is off, a JavaScript throw is posted instead of calling errorCallback, so the
        // script has to catch it.
        if (NfcUtils.isNfcEnabled(context)) {
            Intent intent = new Intent(context, RFIDReader.class);
            intent.putExtra("extra_title", title);
            launchScanner(successCallback, errorCallback, intent, 74);
        }
        else postScript("throw 'NFC unavailable';");
    }

    @JavascriptInterface
    public void signAttachedDocument(String successCallback, String errorCallback, String workflowAttachmentUUID, boolean allowDocumentRotation,
                                     boolean onlyPortrait, String signatureScale){
        try {
            // The string argument is used directly as a file path. Any exception while building
            // the intent is sent to errorCallback with its message.
            Intent intent = SystemUtils.IntentHelper.createSignDocumentIntent(context, new File(workflowAttachmentUUID),
                    allowDocumentRotation, onlyPortrait);
            launchScanner(successCallback, errorCallback, intent, 85);
        } catch (Exception dataException){
            postScript(errorCallback + "('" + escapeJsString(dataException.getMessage()) + "')");
        }
    }

    /**
     * Handles only the compression result. Without annotation, the photo path is passed through
     * Uri.encode, which also encodes slashes, so "/data/x.jpg" arrives as "%2Fdata%2Fx.jpg". The
     * capture state is then cleared and the receiver unregistered. With annotation, the receiver
     * stays registered for the second compression.
     */
    private BroadcastReceiver imageCompressedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.garreno.teltalio.actions.media.action.start".equals(action)){
                // nothing to do when compression starts
            } else if ("com.garreno.teltalio.actions.media.action.ACTION_IMAGE_COMPRESSED_FOR_SCRIPT".equals(action)) {
                if (!annotateOnCapture){
                    if (capturedFile != null){
                        postScript(photoCallback + "('" + Uri.encode(capturedFile.getAbsolutePath()) + "')");
                        capturedFile = null;
                        LocalBroadcastManager.getInstance(PhotoScanInterface.this.context).unregisterReceiver(imageCompressedReceiver);
                    }
                } else {
                    postAnnotation();
                }
            }
        }
    };

    @JavascriptInterface
    public void takePhoto(String photoCallback, final String callbackName, final String outputFileName, boolean shouldAnnotate, final boolean overwriteFile) {
        this.photoCallback = photoCallback;
        annotateOnCapture = shouldAnnotate;
        // The capture directory and the Capture.jpg file within it are passed to the capture
        // intent and later copied from.
        final String scriptCaptureDir = CaptureDirectories.getCaptureDirectory(context).getAbsolutePath();

        final File captureFile = new File(scriptCaptureDir, "Capture.jpg");
        List<String> missingCameraPermissions = PermissionUtils.getMissingCameraPermissions(context);
        // Capture starts only when the listener's onSuccess is invoked through resultHandler after
        // the permission request, which uses request code 1. A ResponseException is reported to
        // callbackName with its message.
        if (missingCameraPermissions.size() > 0) {
            final ResultCallback listener = new ResultCallback() {
                @Override
                public void onError(String result) {
                    postScript(callbackName + "('" + escapeJsString(result) + "')");
                }

                @Override
                public void onSuccess(String result) {
                    try {
                        startPhotoCapture(callbackName, outputFileName, overwriteFile, scriptCaptureDir, captureFile);
                    } catch (ResponseException re) {
                        re.printStackTrace();
                        postScript(callbackName + "('" + escapeJsString(re.getMessage()) + "')");
                    }
                }
            };
            resultHandler.setListener(listener);
            PermissionUtils.requestPermissions((AppCompatActivity) context, 1, PermissionUtils.cameraStoragePermissions);
        } else {
            try {
                startPhotoCapture(callbackName, outputFileName, overwriteFile, scriptCaptureDir, captureFile);
            } catch (ResponseException re) {
                re.printStackTrace();
                postScript(callbackName + "('" + escapeJsString(re.getMessage()) + "')");
            }
        }
    }
}
