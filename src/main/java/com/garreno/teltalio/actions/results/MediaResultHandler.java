/*
 * Turns the results of media capture and file picking into workflow data. Most entry points check
 * or copy a file, record a text value and attach the file through the base class helpers. Camera
 * photos are copied into a new workflow photo file and passed to WorkflowTakePictureIntentService
 * for compression. Camera photos and OCR input both start from a shared Capture.jpg in the capture
 * directory, so that file must exist before capturePhoto, capturePhotoInBackground or
 * startOcrCapture runs. Expected failures are shown to the user as snackbars or toasts.
 */
package com.garreno.teltalio.actions.results;



import com.garreno.teltalio.utils.MessageUtils;
import app.logging.DebugLog;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.amazonaws.services.rekognition.model.TextDetection;
import com.garreno.teltalio.R;
import com.garreno.teltalio.actions.media.WorkflowTakePictureIntentService;
import com.garreno.teltalio.actions.media.ocr.OCRActivity;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.JobWorkflow;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.CaptureDirectories;
import com.garreno.teltalio.utils.FileUtils;
import com.garreno.teltalio.utils.SystemUtils;
import com.garreno.teltalio.utils.UriFileUtils;


import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Handles captured media (photos, video, voice notes, documents, OCR) for a job workflow.
 */
public class MediaResultHandler extends BaseResultHandler {

    /**
     * Package-private; the workflow given here is the one every helper writes to.
     */
    MediaResultHandler(Activity activity, Employee employee, JobWorkflow workflow) {
        super(activity, employee, workflow);
    }

    private void showStringResource(int message) {
        MessageUtils.showSnackbar(activity, activity.getString(message));
    }

    private Uri createCaptureUri() {
        File photo = FileUtils.createPhotoFile(workflow);
        // When no photo file can be created, the user sees a message and callers get null, which
        // makes them stop early.
        if (photo == null) {
            showStringResource(R.string.photo_cannot_be_created);
            return null;
        }

        // Copies the fixed Capture.jpg into the new photo file; the returned URI points at the
        // copy, not at the capture.
        File capture = new File(CaptureDirectories.getCaptureDirectory(activity) + "/Capture.jpg");
        FileUtils.copyFile(capture, photo);
        return Uri.fromFile(photo);
    }

    private int getImageWarningThreshold() {
        DebugLog.log("Memory", "MB = " + SystemUtils.getAvailableMemoryMb());
        // The key is the employee ID followed by "pref_image_warning", so each employee has a
        // separate setting. The stored value is an index into the image_warning_in_mb array, with
        // a default of 0; for example index 2 selects the third entry.
        int index = AppPreferences.getIntPref(activity, employee.getID() + "pref_image_warning", 0);
        return activity.getResources().getIntArray(R.array.image_warning_in_mb)[index];
    }

    public void onVideoCaptured(Uri uri) {
        // A null uri is ignored without any message.
        if (uri != null) {
            File videoFile = new File(uri.getPath());
            // For a missing file File.length returns 0, so the first test already rejects it. A
            // rejected video still marks the workflow done with the size text, and nothing is
            // attached.
            if (videoFile.length() == 0 || videoFile.length() > employee.getCompany().getUploadLimitBytes() || !videoFile.exists()) {
                setEnteredValue("File size too big");
            } else {
                setEnteredValue(activity.getString(R.string.video_taken));
                attachFile(videoFile);
            }
        }
    }

    public void onVoiceNoteCaptured(Intent data) {
        try {
            // The intent is not read; the note is always looked up as voicenote.amr in the
            // workflow's photo directory.
            File audio = new File(workflow.getPhotoDir().getAbsolutePath(), "voicenote.amr");
            if (audio.exists() == false) {
                showStringResource(R.string.file_not_found);
                return;

            } else if (audio.length() > employee.getCompany().getUploadLimitBytes()) {
                // An oversized note only shows a message; no value is recorded and no file is
                // attached.
                showStringResource(R.string.max_file_size_error_message);

            } else {
                setEnteredValue(activity.getString(R.string.voice_note_taken));
                attachFile(audio);
            }
        } catch (Exception e) {
            // Any exception, including one from a null workflow or company, ends in this generic
            // message.
            showStringResource(R.string.an_error_occurred);
        }
    }

    public void copyImageFromIntent(Intent data) {

        if (data == null || data.getData() == null) {
            showStringResource(R.string.sorry_pic_cannot_be_taken);
            return;
        }

        try {
            File photo = FileUtils.createPhotoFile(workflow);
            // Try-with-resources closes both streams even when the copy fails. A null input stream
            // leaves an empty photo file, and that file is still sent to compression.
            try (
                    InputStream in = activity.getContentResolver().openInputStream(data.getData());
                    OutputStream out = new FileOutputStream(photo)
            ) {
                // The copy runs in 4096-byte chunks until read returns -1.
                byte[] buffer = new byte[4096];
                if (in != null) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
                out.flush();
            }

            // Starts only after both streams are closed, so the service sees the complete file.
            WorkflowTakePictureIntentService.
                    startTakePictureCompression(activity, photo.getAbsolutePath(),
                            employee.getID(), workflow.getJob().getID(), workflow.getID());

        } catch (IOException exc) {
            exc.printStackTrace();
            MessageUtils.showToast(activity, activity.getString(R.string.an_error_occurred_check_your_internet));
        }
    }

    void startOcrCapture() {
        File capture = new File(CaptureDirectories.getCaptureDirectory(activity) + "/Capture.jpg");
        Intent ocrIntent = OCRActivity.createIntent(activity, Uri.fromFile(capture));
        // The OCR activity reads the shared Capture.jpg, and its result comes back to the activity
        // under request code 82.
        activity.startActivityForResult(ocrIntent, 82);
    }

    void onOcrResult(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null && extras.containsKey(Intent.EXTRA_STREAM)) {
            Uri imageURI = extras.getParcelable(Intent.EXTRA_STREAM);
            File inputFile = new File(imageURI.getEncodedPath());
            File photoDir = workflow.getPhotoDir();
            // The returned image is copied into the workflow photo directory under the fixed name
            // OCRCapture.jpg.
            File newFile = new File(photoDir.getAbsolutePath(), "OCRCapture.jpg");
            FileUtils.copyFile(inputFile, newFile);
            Uri newUri = Uri.fromFile(newFile);

            // Detected texts are joined with single spaces, despite the variable name; for example
            // "AB" and "12" become "AB 12". An empty list records the no-results text, and a null
            // list records nothing.
            List<TextDetection> labels = (List<TextDetection>) data.getExtras().getSerializable("data");
            StringBuilder commaSeparatedLabels = new StringBuilder();
            if (labels != null) {
                String comma = "";

                if (!labels.isEmpty()) {
                    for (TextDetection textDetection : labels) {
                        commaSeparatedLabels.append(comma).append(textDetection.getDetectedText());
                        comma = " ";
                    }
                } else {
                    commaSeparatedLabels.append(activity.getString(R.string.no_results_found));
                }

                // Records the text without marking the workflow done.
                recordValue(commaSeparatedLabels.toString());
            }

            if (newUri != null) {
                // update this label file to this uri
                attachText(newUri.toString());
            }
        }
    }

    public void onFileAttached(File attachedFile) {
        // The file name is recorded as the entered value before the file is attached.
        recordValue(attachedFile.getName());
        attachFile(attachedFile);
    }

    public void onDocumentPicked(Intent data) {
        // Null intent data does nothing.
        if (data != null) {
            // set the entered value
            Uri uri = data.getData();
            try {
                // The upload limit is passed to the copy, so oversized documents fail there with
                // an exception.
                onFileAttached(UriFileUtils.copyUriToFile(activity, uri, workflow.getPhotoDir(),
                        employee.getCompany().getUploadLimitBytes()));

            } catch (Exception error) {
                error.printStackTrace();
                // Oversize is detected by the exact exception message; any other text falls
                // through to the generic save error.
                if ("File size greater than maximum".equals(error.getMessage())) {
                    showStringResource(R.string.max_file_size_error_message);
                } else {
                    showStringResource(R.string.error_saving_document);
                }
            }
        }
    }

    public Uri capturePhoto() {
        Uri uri = createCaptureUri();
        if (uri == null) {
            return null;
        }

        // Starts compression of the copied photo and returns its URI; if the photo file cannot be
        // created, it returns null and starts nothing.
        WorkflowTakePictureIntentService.
                startTakePictureCompression(activity, uri.getEncodedPath(),
                employee.getID(), workflow.getJob().getID(), workflow.getID());

        return uri;
    }

    public void checkMemoryAndCapture() {
        // Captures only when free memory is strictly above the threshold; with 300 MB free and a
        // threshold of 250 it captures, while at 250 it shows the warning.
        if (SystemUtils.getAvailableMemoryMb() > getImageWarningThreshold()) {
            capturePhoto();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.device_memory_low)
                    .setMessage(R.string.warning_low_memory_photo)
                    .setPositiveButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            System.gc();
                            dialog.dismiss();
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    public void capturePhotoInBackground() {
        Uri uri = createCaptureUri();
        if (uri == null) {
            return;
        }

        // Same as capturePhoto, but it starts annotation compression and returns nothing.
        WorkflowTakePictureIntentService.
                startAnnotationCompression(activity, uri.getEncodedPath(),
                        employee.getID(), workflow.getJob().getID(), workflow.getID());
    }

}
