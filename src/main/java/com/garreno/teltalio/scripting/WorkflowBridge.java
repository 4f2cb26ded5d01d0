/*
 * Lets page script write job workflow values, pick a map location and capture a signature. Lookups
 * first find an editable job by identifier, server id or local id, then a workflow within it by
 * name, position or template id; failures are reported by evaluating a JavaScript throw in the
 * page. Screens are started through the WorkflowScreen launcher, which receives a ResultCallback
 * that later calls a named page function with the result. Database lookups run on the calling
 * thread, while activity launches are posted to the main thread.
 */
package com.garreno.teltalio.scripting;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import app.api.JobWorkflowFileSync;
import app.api.JobWorkflowSync;
import app.callbacks.ResultCallback;
import app.jobs.contract.JobWorkflowContract;
import app.workflow.WorkflowScreen;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.MapPinPickerActivity;
import com.garreno.teltalio.activities.SignatureActivity;
import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobWorkflow;
import com.garreno.teltalio.models.query.JobQuery;
import com.garreno.teltalio.models.query.JobWorkflowQuery;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

import org.json.JSONObject;

public class WorkflowBridge extends ScriptBridge
{
  final Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * Set only when an employee is given; with a null employee both this and launcher stay null, so
   * lookups throw into the callers' catch and launches do nothing.
   */
  private JobQuery jobQuery;

  private WorkflowScreen launcher;

  public WorkflowBridge(Context context, WebView webView, Employee employee, DatabaseHelper databaseHelper, WorkflowScreen launcher)
  {
    super(context, webView, employee, databaseHelper);

    if(employee != null){
      this.jobQuery = new JobQuery(employee.getCompany());
      this.launcher = launcher;
    }
  }

  /**
   * Creates a signature intent
   *
   * @param workflow      Workflow to create intent from
   * @param fileName      Name of the signature file, "signature" when empty
   * @param disclaimerTxt Disclaimer shown with the signature
   * @return Signature intent
   * @throws IOException when the signature file can't be created
   */
  private Intent createSignatureIntent(JobWorkflow workflow, String fileName, String disclaimerTxt) throws IOException
  {
    File photoDir = workflow.getPhotoDir();

    // Null or empty names fall back to "signature"; then every character outside letters, digits,
    // dot and dash becomes an underscore, so "Jo's sig" gives Jo_s_sig.jpg in the workflow's photo
    // directory.
    String uuid = fileName == null || fileName.length() == 0 ? "signature" : fileName;
    uuid = uuid.replaceAll("[^a-zA-Z0-9.-]", "_");

    File file = new File(photoDir.getAbsolutePath(), uuid + ".jpg");

    // Creates the empty file when absent; an existing file of the same name is kept and reused.
    file.createNewFile();

    // Only workflows whose action is "signature" get the default disclaimer from
    // getActionValuesWithJobFields, and only when none was passed.
    if ((disclaimerTxt == null || disclaimerTxt.equals("")) && (workflow.getAction().equals("signature")))
    {
      disclaimerTxt = workflow.getActionValuesWithJobFields();
    }
    Uri uri = Uri.fromFile(file);

    Intent intent = new Intent(context, SignatureActivity.class);
    intent.putExtra("file_uri_string", uri.toString());
    intent.putExtra("disclaimer_string", disclaimerTxt);

    return intent;
  }


  /**
   * Launches map picker to choose location
   */
  private void launchMapPicker(ResultCallback resultCallback)
  {
    Intent mapPickerIntent = new Intent(context, MapPinPickerActivity.class);
    // Request code 86 marks the map picker launch; the signature launch uses 80.
    launchForResult(mapPickerIntent, 86, resultCallback);
  }


  /**
   * Launches signature activity for resulot
   *
   * @param workflow         Job workflow to save field info to
   * @param fileName         Name of the signature file
   * @param disclsimerText   Disclaimer shown with the signature
   * @param clientFailureHandler Name of the client handler called with the saved file
   * @param clientSuccessHandler Name of the client handler called on errors
   */
  private void launchSignature(JobWorkflow workflow,
                               String fileName,
                               String disclsimerText,
                               String clientFailureHandler,
                               String clientSuccessHandler)
  {
    try
    {
      Intent signatureIntent = createSignatureIntent(workflow, fileName, disclsimerText);

      ResultCallback fileResult = createSignatureCallback(clientFailureHandler, clientSuccessHandler, workflow);

      launchForResult(signatureIntent, 80, fileResult);
    }
    catch (IOException e)
    {
      postScript(clientSuccessHandler + "(" + JSONObject.quote("An Exception was thrown " + e.getMessage()) + ")");
    }
  }

  /**
   * Does nothing when launcher is null. Otherwise the listener is set before the launch so the
   * result reaches this request's callback; a later launch replaces it.
   */
  private void launchForResult(Intent intent, int request, ResultCallback listener){
    try {
      if(launcher != null) {
        launcher.setListener(listener);
        launcher.startForResult(intent, request);
      }
    } catch (ActivityNotFoundException ex){
      listener.onSuccess("Activity not found");
    }
  }

  private Job findEditableJob(String jobIdentifier, int jobServerId, int jobId) throws SQLException
  {
    Job job = null;

    // Precedence is identifier, then server id, then local id, with an empty identifier and zero
    // ids counting as absent. For ("", 42, 7) only server id 42 is looked up and 7 is ignored; for
    // ("", 0, 0) null is returned.
    if (!jobIdentifier.equals(""))
    {
      job = jobQuery.getEditableJobByIdentifier(jobIdentifier);
    }
    else if (jobServerId != 0)
    {
      job = jobQuery.getEditableJobByServerId(jobServerId);
    }
    else if (jobId != 0)
    {
      job = jobQuery.getEditableJobById(jobId);
    }
    return job;
  }

  private JobWorkflow findWorkflow(JobWorkflowQuery workflowQuery, String workflowName, int workflowPosition, int templateId)
      throws SQLException
  {
    JobWorkflow workflow = null;

    // Position and template id use -1 as absent, so position 0 is a valid choice; an empty name
    // falls through to them, and ("", -1, 12) searches by template id 12.
    if (!workflowName.equals(""))
    {
      workflow = workflowQuery.getJobWorkflowByName(workflowName);
    }
    else if (workflowPosition != -1)
    {
      workflow = workflowQuery.getJobWorkflowByPosition(workflowPosition);
    }
    else if (templateId != -1)
    {
      workflow = workflowQuery.getJobWorkflowByTempaleId(templateId);
    }
    return workflow;
  }

  /**
   * Callback with no side effects: onError calls the failure handler and onSuccess the success
   * handler.
   */
  private ResultCallback createCallback(String clientFailureHandler, String clientSuccessHandler)
  {
    return new ResultCallback()
    {

      @Override
      public void onError(String filePath)
      {
        // Both handlers receive the value quoted by JSONObject.quote, so it is a valid JavaScript
        // string literal; a null value arrives as "null".
        postScript(clientFailureHandler + "(" + JSONObject.quote(String.valueOf(filePath)) + ")");
      }

      @Override
      public void onSuccess(String filePath)
      {
        postScript(clientSuccessHandler + "(" + JSONObject.quote(String.valueOf(filePath)) + ")");
      }
    };
  }

  /**
   * Creates callback for signature response
   *
   * @param clientFailureHandler Name of the client handler called with the saved file
   * @param clientSuccessHandler Name of the client handler called on errors
   * @param workflow             Job workflow the signature file is saved to
   *
   * @return Signature callback
   */
  private ResultCallback createSignatureCallback(String clientFailureHandler,
                                                 String clientSuccessHandler,
                                                 JobWorkflow workflow)
  {
    return new ResultCallback()
    {

      @Override
      public void onError(String filePath)
      {
        // This branch stores filePath as the workflow's file value, falling back to
        // replaceWorkflowFilePath when the update call returns false, then sets the action value
        // to the signature-taken text.
        boolean fileSync = JobWorkflowFileSync.updateWorkflowFileActionValue(context, workflow.getID(), employee, filePath);

        if (!fileSync)
        {
          JobWorkflowFileSync.replaceWorkflowFilePath(context, workflow, employee, filePath);
        }

        JobWorkflowSync.enterActionValue(context, workflow, employee, context.getString(R.string.signature_taken));

        postScript(clientFailureHandler + "(" + JSONObject.quote(String.valueOf(filePath)) + ")");

        // Notified after the values are stored, so observers that reload see the new file path and
        // action value.
        context.getContentResolver().notifyChange(JobWorkflowContract.CONTENT_URI, null);
      }

      @Override
      public void onSuccess(String filePath)
      {
        postScript(clientSuccessHandler + "(" + JSONObject.quote(String.valueOf(filePath)) + ")");
      }
    };
  }

  @JavascriptInterface
  public void pickLocation(String clientFailureHandler,
                           String clientSuccessHandler)
  {
    try
    {
      // The callback is built on the calling thread; only the activity launch is posted to the
      // main thread.
      ResultCallback contract = createCallback(clientFailureHandler, clientSuccessHandler);

      this.mainHandler.post(() -> launchMapPicker(contract));
    }
    catch (Exception ex)
    {
      postScript(clientSuccessHandler + "(" + JSONObject.quote("An Exception was thrown " + ex.getMessage()) + ")");
    }
  }

  @JavascriptInterface
  public void setFileValue(String jobIdentifier,
                           int jobServerId,
                           int jobId,
                           String workflowName,
                           int workflowPosition,
                           int workflowTemplateId,
                           String fileName)
  {
    try
    {
      // A null jobIdentifier throws inside findEditableJob and ends in the catch below, reported
      // as a page throw.
      Job job = findEditableJob(jobIdentifier, jobServerId, jobId);

      if (job != null)
      {
        JobWorkflowQuery workflowQuery = new JobWorkflowQuery(employee.getCompany(), job);

        JobWorkflow jobWorkflow = findWorkflow(workflowQuery, workflowName, workflowPosition, workflowTemplateId);

        if (jobWorkflow != null)
        {

          // Same fallback as the signature callback: replaceWorkflowFilePath runs only when the
          // update call returns false.
          boolean fileSync = JobWorkflowFileSync.updateWorkflowFileActionValue(context, jobWorkflow.getID(), employee, fileName);

          if (!fileSync)
          {
            JobWorkflowFileSync.replaceWorkflowFilePath(context, jobWorkflow, employee, fileName);
          }
        }
        else
        {
          // The evaluated throw raises a JavaScript error in the page; this Java method itself
          // returns normally.
          postScript("throw ('Job Workflow not found')");
        }
      }
      else
      {
        postScript("throw ('Job not found')");
      }
    }
    catch (Exception ex)
    {
      // quote escapes the message, so exception text containing quotes still forms one valid
      // thrown string, e.g. throw "An Exception was thrown bad \"id\"".
      postScript("throw " + JSONObject.quote("An Exception was thrown " + ex.getMessage()));
    }
  }

  @JavascriptInterface
  public void setValue(String jobIdentifier,
                       int jobServerId,
                       int jobId,
                       String workflowName,
                       int workflowPosition,
                       int templateId,
                       String value)
  {
    try
    {
      Job job = findEditableJob(jobIdentifier, jobServerId, jobId);

      if (job != null)
      {
        JobWorkflowQuery workflowQuery = new JobWorkflowQuery(employee.getCompany(), job);

        JobWorkflow jobWorkflow = findWorkflow(workflowQuery, workflowName, workflowPosition, templateId);

        if (jobWorkflow != null)
        {
          // Written through JobWorkflowSync.enterActionValue; nothing is posted back to the page
          // on success.
          JobWorkflowSync.enterActionValue(context, jobWorkflow, employee, value);
        }
        else
        {
          postScript("throw ('Job Workflow not found')");
        }
      }
      else
      {
        postScript("throw ('Job not found')");
      }
    }
    catch (Exception ex)
    {
      postScript("throw " + JSONObject.quote("An Exception was thrown " + ex.getMessage()));
    }
  }

  /**
   * @param clientFailureHandler Name of client failure handler feeded by workflow call
   * @param clientSuccessHandler Name of client success handler feeded by workflow call
   * @param jobIdentifier        Identifier for Job
   * @param jobServerId          server id for job
   * @param jobId                local id for job
   * @param workflowName         Name of workflow to work on
   * @param workflowPosition     position of the workflow within the job
   * @param templateId           template id of the workflow
   * @param fileName             name of the signature file
   * @param disclaimerText       disclaimer shown with the signature
   */
  @JavascriptInterface
  public void takeSignature(String clientFailureHandler,
                            String clientSuccessHandler,
                            String jobIdentifier,
                            int jobServerId,
                            int jobId,
                            String workflowName,
                            int workflowPosition,
                            int templateId,
                            String fileName,
                            String disclaimerText)
  {
    try
    {
      // Job and workflow lookups run on the JavaScript thread; only the signature launch is posted
      // to the main thread, since it starts an activity.
      Job job = findEditableJob(jobIdentifier, jobServerId, jobId);

      if (job == null){
        postScript("throw ('Job not found')");
        return;
      }


      JobWorkflowQuery workflowQuery = new JobWorkflowQuery(employee.getCompany(), job);

      JobWorkflow workflow = findWorkflow(workflowQuery, workflowName, workflowPosition, templateId);

      if (workflow == null){
        postScript("throw ('JobWorkflow not found')");
        return;
      }

      // workflow is assigned once and so is effectively final, as the lambda requires;
      // launchSignature then creates the file, builds the callback and starts SignatureActivity
      // with request code 80.
      this.mainHandler.post(() -> launchSignature(workflow,
                                                  fileName,
                                                  disclaimerText,
                                                  clientFailureHandler,
                                                  clientSuccessHandler));
    }
    catch (Exception ex)
    {
      postScript(clientSuccessHandler + "(" + JSONObject.quote("An Exception was thrown " + ex.getMessage()) + ")");
    }
  }
}
