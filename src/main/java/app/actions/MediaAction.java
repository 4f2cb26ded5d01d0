/*
 * Builds the intents a workflow step uses for media: speech to text, photo capture and picking,
 * video, drawing, signatures, document scanning and signing, and annotating a file stored for the
 * company. File-based intents find their target either in the step's photo directory or through
 * local database rows. Those rows are located from the step's action values, read as JSON for
 * annotation and as XML for signing. Methods return the intent for the caller to start, except
 * runSpeechToText, which starts recognition itself through the workflow screen.
 */
package app.actions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.speech.RecognizerIntent;

import com.garreno.teltalio.R;
import com.garreno.teltalio.actions.media.ActionCaptureVideoActivity;
import com.garreno.teltalio.activities.AnnotationActivity;
import com.garreno.teltalio.activities.SignatureActivity;
import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.CompanyFileUpload;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobFieldFile;
import com.garreno.teltalio.models.JobWorkflowFile;
import com.garreno.teltalio.models.S3File;
import com.garreno.teltalio.utils.CaptureDirectories;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.garreno.teltalio.utils.SystemUtils;
import com.garreno.teltalio.utils.XmlElement;
import com.garreno.teltalio.utils.MessageUtils;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;

import com.garreno.teltalio.utils.FileUtils;
import app.ui.base.ActivityEmployeeBase;
import app.workflow.WorkflowScreen;
import app.workflow.WorkflowStep;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.SAXException;

public class MediaAction extends ActivityEmployeeBase
{
    public MediaAction(Activity activity, Employee employee)
    {
        super(activity, employee);
    }

    /**
     * Builds a free-form recognition intent with a fixed prompt. The step argument does not change
     * the intent.
     */
    private Intent getSpeechIntent(WorkflowStep workflowStep)
    {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Examplesoft Speech to Text");
        return intent;
    }

    /**
     * Returns null unless the stored file is a PNG or JPEG, or if any lookup fails, since failures
     * are caught here. The step is synced as opened before the intent is built.
     */
    public Intent getAnnotationIntent(WorkflowStep workflowStep, DatabaseHelper databaseHelper)
    {
        Intent intent = null;
        try
        {
            // A missing upload or S3 file row surfaces as a NullPointerException from
            // getS3FilePath. The catch below turns it into the not-found toast.
            File fileToAnnotate = getS3FilePath(workflowStep, databaseHelper);
            String filepath = fileToAnnotate.getAbsolutePath();

            // The extension test is case-sensitive, so photo.JPG takes the toast branch.
            if(filepath.endsWith(".png") || filepath.endsWith(".jpg") || filepath.endsWith(".jpeg"))
            {
                // Annotation works on a copy with the same file name in the step's photo
                // directory, leaving the stored file as it is.
                String fileCopyPath = workflowStep.getPhotoDir() + File.separator + fileToAnnotate.getName();
                File fileCopy = new File(fileCopyPath);
                // Copies only once: a copy already present is reused. A missing source leaves no
                // copy, though the URI below still points at the copy's path.
                if(fileToAnnotate.exists() && !fileCopy.exists())
                {
                    FileUtils.copyFile(fileToAnnotate, fileCopy);
                }

                markOpened(workflowStep, "Opened");

                intent = new Intent(activity, AnnotationActivity.class);
                Uri photoUri = Uri.fromFile(fileCopy);
                intent.putExtra(Intent.EXTRA_STREAM, photoUri);
                intent.putExtra("job_workflow_id", workflowStep.getID());
            }
            else
            {
                MessageUtils.toast(activity, activity.getString(R.string.File_must_be_png));
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
            MessageUtils.toast(activity, "Sorry, file not found");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return intent;
    }

    /**
     * Resolves the file in two lookups. The action values JSON gives company_file_upload_id, and
     * that upload row gives an S3 file id. The first S3File whose server_id matches that id
     * supplies the temporary path. Integer.decode also reads hex and octal, so "0x1A" yields 26
     * and "010" yields 8.
     */
    private File getS3FilePath(WorkflowStep workflowStep, DatabaseHelper databaseHelper) throws JSONException, SQLException
    {
        String actionValue = workflowStep.getActionValuesWithJobFields();
        JSONObject actionJson = new JSONObject(actionValue);
        int companyFileUploadId = Integer.decode(actionJson.getString("company_file_upload_id"));

        CompanyFileUpload companyFileUpload = (CompanyFileUpload) databaseHelper.getCompanyFileUploadDao().queryForId(companyFileUploadId);

        QueryBuilder<S3File, Integer> s3FileQB = databaseHelper.getS3FileDao().queryBuilder();
        s3FileQB.where().eq("server_id", SelectArgUtils.intSelectArg(companyFileUpload.getS3FileId()));
        S3File s3File = (S3File) s3FileQB.queryForFirst();
        String tmpPath = s3File.getTmpPath();

        return new File(tmpPath);
    }

    /**
     * Targets Capture.jpg in the capture directory. V2 and V3 build the same intent for the same
     * file.
     */
    public Intent getCaptureImageIntent()
    {
        File photoDir = CaptureDirectories.getCaptureDirectory(activity);
        File queuedPhotoFile = new File(photoDir, "Capture.jpg");
        return SystemUtils.IntentHelper.createImageCaptureIntent(activity, queuedPhotoFile);
    }

    public Intent getVideoIntent(WorkflowStep workflowStep)
    {
        return getVideoIntentWithParams(workflowStep, 30, 4);
    }

    /**
     * Duration is given in seconds and sent in milliseconds, so the default of 30 becomes 30000.
     * Quality is passed on as given, 4 by default.
     */
    public Intent getVideoIntentWithParams(WorkflowStep workflowStep, int duration, int quality)
    {
        Intent videoIntent = new Intent(activity, ActionCaptureVideoActivity.class);

        // Without a step, no directory extra is added.
        if(workflowStep != null)
        {
            videoIntent.putExtra("video_directory_path", workflowStep.getPhotoDir());
        }

        int maxDuration = duration * 1000;
        videoIntent.putExtra("video_max_duration", maxDuration);
        videoIntent.putExtra("video_quality", quality);
        return videoIntent;
    }

    public Intent getDrawingIntent(WorkflowStep workflowStep)
    {
        File photoDir = workflowStep.getPhotoDir();
        // The instanceof test is true exactly when the value is non-null, and a null value falls
        // back to the name "drawing". For example, "plan" gives plan.jpg in the photo directory.
        String fileName = workflowStep.getActionValuesWithJobFields() instanceof String ? workflowStep.getActionValuesWithJobFields() : "";
        if (fileName.length() == 0)
        {
            fileName = "drawing";
        }
        File file = new File(photoDir.getAbsolutePath(), fileName + ".jpg");
        // An empty file is created so the URI refers to an existing file. A creation failure is
        // only printed, and the intent is still returned.
        if (!file.exists())
        {
            try
            {
                file.createNewFile();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        Uri photoUri = Uri.fromFile(file);

        Intent intent = new Intent(activity, AnnotationActivity.class);
        intent.putExtra(Intent.EXTRA_STREAM, photoUri);

        return intent;
    }

    public Intent getPickImageIntent()
    {
        Intent pickImageIntent = new Intent(Intent.ACTION_PICK);
        pickImageIntent.setType("image/*");
        return pickImageIntent;
    }

    public Intent getCaptureImageIntentV2()
    {
        File photoDir = CaptureDirectories.getCaptureDirectory(activity);
        File queuedPhotoFile = new File(photoDir, "Capture.jpg");
        return SystemUtils.IntentHelper.createImageCaptureIntent(activity, queuedPhotoFile);
    }

    public Intent getScanDocumentIntent(boolean useQuestion)
    {
        Intent scanDocumentIntent = new Intent("com.garreno.geodox.actions.SCAN_DOCUMENT");
        // The return-image extra is added only when useQuestion is true, so its value is always
        // true.
        if(useQuestion)
        {
            scanDocumentIntent.putExtra("com.garreno.geodox.extras.RETURN_IMAGE", useQuestion);
        }
        return scanDocumentIntent;
    }

    /**
     * Only useQuestion shapes this intent; none of the other arguments are read.
     */
    public Intent getScanAndSignIntent(Job job, WorkflowStep workflowStep, DatabaseHelper databaseHelper, WorkflowScreen workflowScreen, boolean useQuestion)
    {
        Intent scanAndSignIntent = new Intent("com.garreno.geodox.actions.SCAN_AND_SIGN_DOCUMENT");
        if(useQuestion)
        {
            scanAndSignIntent.putExtra("com.garreno.geodox.extras.RETURN_IMAGE", useQuestion);
        }
        return scanAndSignIntent;
    }

    public Intent getSignDocumentIntent(Job job, WorkflowStep workflowStep, DatabaseHelper databaseHelper, boolean useQuestion) throws Exception
    {
        return this.getSignIntent(job, workflowStep, databaseHelper, useQuestion, false);
    }

    /**
     * Starts from a generic sign-document intent with no file. It replaces that intent only when
     * the job field's file exists on disk. In that case the newest JobWorkflowFile for the step is
     * preferred over the job file path.
     */
    public Intent getSignIntent(Job job, WorkflowStep workflowStep, DatabaseHelper databaseHelper, boolean useQuestion, boolean shouldFormatRemark) throws Exception
    {
        Activity activity = this.activity;
        File signFile = null;
        Intent signDocumentIntent = SystemUtils.IntentHelper.createFileIntent(activity, null, "com.garreno.geodox.actions.SIGN_DOCUMENT");
        String path = this.getJobFilePath(job, workflowStep);

        if(path != null)
        {
            JobWorkflowFile jwf = this.findJobWorkflowFile(workflowStep, databaseHelper);
            if(jwf != null)
            {
                // The stored path is parsed as a URI and its encoded path is used. A null encoded
                // path leaves signFile null when it reaches the helper.
                Uri jobFileUri = Uri.parse(jwf.getFile().getPath());
                String encodedPath = jobFileUri.getEncodedPath();
                if(encodedPath != null)
                    signFile = new File(encodedPath);
            }
            else
            {
                signFile = new File(path);
            }
            signDocumentIntent = SystemUtils.IntentHelper.createSignDocumentIntent(this.activity, signFile, useQuestion, shouldFormatRemark);
        }

        return signDocumentIntent;
    }

    public Intent getCaptureImageIntentV3()
    {
        File photoDir = CaptureDirectories.getCaptureDirectory(activity);
        File queuedPhotoFile = new File(photoDir, "Capture.jpg");
        return SystemUtils.IntentHelper.createImageCaptureIntent(activity, queuedPhotoFile);
    }

    public Intent getSignatureIntent(WorkflowStep workflowStep)
    {
        File photoDir = workflowStep.getPhotoDir();
        // Both branches end with the name "signature", so the file is always signature.jpg in the
        // photo directory.
        String fileName = workflowStep.getActionValuesWithJobFields() != null ? "signature" : "";

        if(fileName.length() == 0)
        {
            fileName = "signature";
        }
        File file = new File(photoDir.getAbsolutePath(), fileName + ".jpg");
        // As in getDrawingIntent, an empty file is created first, and a failure is only printed.
        if(!file.exists())
        {
            try
            {
                file.createNewFile();
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
        }

        Uri photoUri = Uri.fromFile(file);

        Intent signatureIntent = new Intent(activity, SignatureActivity.class);
        signatureIntent.putExtra("file_uri_string", photoUri.toString());
        // The action values serve as the disclaimer text, and the step's mandatory flag is passed
        // along too.
        signatureIntent.putExtra("disclaimer_string", workflowStep.getActionValuesWithJobFields());
        signatureIntent.putExtra("mandatory", workflowStep.isMandatory());
        return signatureIntent;
    }

    /**
     * A step not yet done goes straight to recognition. A done step first asks whether to record
     * again, add to the text or close.
     */
    public void runSpeechToText(final WorkflowStep workflowStep, final WorkflowScreen workflowScreen)
    {
        // Request code 6 records anew, 71 adds the result to the existing text
        if(!workflowStep.getDone())
        {
            Intent intent = getSpeechIntent(workflowStep);
            workflowScreen.startForResult(intent, 6);
        }
        else
        {
            new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.speech_to_text)).setMessage(workflowStep.getName()).
                    setPositiveButton(R.string.record_again, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            Intent intent = getSpeechIntent(workflowStep);
                            workflowScreen.startForResult(intent, 6);
                            dialog.dismiss();
                        }
                    }).setNegativeButton(R.string.Close, new DialogInterface.OnClickListener()
            {
                // Empty handler: the dialog button closes the dialog on its own, and nothing is
                // recorded.
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                }

            }).setNeutralButton(R.string.add_to_text, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    Intent intent = getSpeechIntent(workflowStep);
                    workflowScreen.startForResult(intent, 71);
                    dialog.dismiss();
                }
            }).show();
        }
    }

    /**
     * Reads the step's action values as XML and takes the integer in its id child as a job
     * template workflow id. It returns the absolute path of that job field's temporary file. It
     * returns null when the field has no file or the file is not on disk. A non-numeric id throws
     * NumberFormatException out of this method.
     */
    public String getJobFilePath(Job job, WorkflowStep workflowStep) throws SAXException
    {
        String actionValue = workflowStep.getActionValuesWithJobFields();
        XmlElement el = new XmlElement(actionValue);
        XmlElement idEl = el.findChild("id");
        String idText = idEl.getText();
        int id = Integer.parseInt(idText);

        JobFieldFile jff = job.getJobFieldByJobTemplateWorklowId(id).getJobFieldFile();

        if(jff != null)
        {
            S3File s3file = jff.getS3file();
            File file = new File(s3file.getTmpPath());
            return file.exists() ? file.getAbsolutePath() : null;
        }

        return null;
    }


    /**
     * Newest match first: ordering by _id descending and taking the first row gives the latest
     * file for this step in the employee's company. Returns null when there is none.
     */
    public JobWorkflowFile findJobWorkflowFile(WorkflowStep workflowStep, DatabaseHelper databaseHelper) throws SQLException
    {
        QueryBuilder<JobWorkflowFile, Integer> jwfQb = databaseHelper.getJobWorkflowFileDao().queryBuilder();
        jwfQb.where()
                .eq("job_workflows", SelectArgUtils.objectSelectArg(workflowStep.getID()))
                .and()
                .eq("company_id", SelectArgUtils.objectSelectArg(employee.getCompany()));

        jwfQb.orderBy("_id", false);
        return jwfQb.queryForFirst();
    }

    /**
     * Syncs the step with the given message; getAnnotationIntent passes "Opened".
     */
    public boolean markOpened(WorkflowStep workflowStep, String msg)
    {
        return workflowStep.doSync(employee, activity, msg);
    }
}
