/*
 * Base for objects exposed to a WebView's page script, holding the job, employee, database helper
 * and the WebView they act on. Subclasses call postScript to run JavaScript in the page on the
 * main thread, and build JSON replies through toResult and its variants, which share one
 * result/status/error_msg shape. Job field lookups refresh the current job from the database and
 * then query its fields by name, order number or template id. Progress display goes through a
 * ProgressViewModel obtained from a Hilt entry point at construction, and release stops further
 * postScript calls.
 */
package com.garreno.teltalio.scripting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.garreno.teltalio.R;
import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobField;
import com.garreno.teltalio.models.JobWorkflow;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.google.gson.Gson;
import dagger.hilt.EntryPoints;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.lang.ref.WeakReference;
import java.sql.SQLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import viewmodels2.ProgressViewModel;

public abstract class ScriptBridge
{
  protected Employee employee;
  protected JobWorkflow workflow;
  protected DatabaseHelper databaseHelper;
  protected Context context;
  protected WebView webView;
  protected AlertDialog progressDialog;
  protected Gson gson = new Gson();

  protected JobWorkflowListener listener;

  private Job        job;
  /**
   * Weak handle checked by postScript; release sets it to null, which turns every later postScript
   * call into a no-op.
   */
  private WeakReference webViewRef;

  private   DialogHost       dialogHost;

  public interface JobWorkflowListener {
    void onWorkflowChanged(JobWorkflow workflowToRefresh);
    void run();
  }

  /**
   * Leaves databaseHelper, employee and job unset, so the findJobField lookups cannot run on
   * bridges built this way.
   */
  public ScriptBridge(Context context, WebView webView)
  {
    this.context = context;
    this.webView = webView;
    this.webViewRef = new WeakReference<>(webView);

    initDialogHost();
  }

  public ScriptBridge(Context context, DatabaseHelper databaseHelper, Employee employee, WebView webView, Job job, JobWorkflowListener listener)
  {
    this.context = context;
    this.job = job;
    this.databaseHelper = databaseHelper;
    this.webView = webView;
    this.employee = employee;
    this.listener = listener;
    this.webViewRef = new WeakReference<>(webView);

    initDialogHost();
  }

  public ScriptBridge(Context context, WebView webView, Employee employee, DatabaseHelper databaseHelper)
  {
    this.context = context;
    this.webView = webView;
    this.employee = employee;
    this.databaseHelper = databaseHelper;
    this.webViewRef = new WeakReference<>(webView);

    initDialogHost();
  }

  /**
   * Built by string concatenation so an error reply can still be produced after JSONObject.put has
   * thrown; unlike toResult, status here is the string "false".
   */
  private String jsonErrorResult(JSONException ex)
  {
    return
      "{\n" +
      "  \"result\": \"JsonException\",\n" +
      "  \"status\": \"false\",\n" +
      "  \"error_msg\": \"JsonException" + ex.toString() + "\"\n" +
      "}";
  }

  private void runScript(String script)
  {
    this.webView.evaluateJavascript(script, null);
  }

  private void initDialogHost(){
    // Resolves the host through Hilt's EntryPoints on the application context; every constructor
    // calls this, so dialogHost is set before any progress method runs.
    dialogHost = EntryPoints.get(context.getApplicationContext(), DialogHost.class);
  }

  /**
   * Reloads the job's columns from the database; if the refresh fails the stale object is
   * returned, and a null job stays null.
   */
  public Job getRefreshedJob()
  {
    if (job != null)
    {
      try
      {
        job.refresh();
      }
      catch (SQLException e)
      {
        e.printStackTrace();
      }
    }

    return job;
  }

  public Job getJob()
  {
    return job;
  }

  JobField findJobFieldByName(String fieldName)
  {
    Job job = getRefreshedJob();

    RuntimeExceptionDao<JobField, ?> jobFieldDao = databaseHelper.getJobFieldDao();

    QueryBuilder<JobField, ?> jobFieldQueryBuilder = jobFieldDao.queryBuilder();

    try
    {
      // Matches rows of the current job with the given name; queryForFirst returns only the first
      // match, or null when there is none.
      jobFieldQueryBuilder.where()
                          .eq("job_id", SelectArgUtils.objectSelectArg(job))
                          .and()
                          .eq("name", SelectArgUtils.stringSelectArg(fieldName));

      return jobFieldQueryBuilder.queryForFirst();
    }
    catch (SQLException e)
    {
      e.printStackTrace();
    }

    return null;
  }

  /**
   * Returns the first of the current job's fields whose order_number matches, or null.
   */
  JobField findJobFieldByOrderNumber(int orderNumber)
  {
    RuntimeExceptionDao<JobField, ?> jobFieldDao = databaseHelper.getJobFieldDao();

    QueryBuilder<JobField, ?> jobFieldQueryBuilder = jobFieldDao.queryBuilder();

    try
    {
      jobFieldQueryBuilder.where()
                          .eq("job_id", SelectArgUtils.objectSelectArg(getRefreshedJob()))
                          .and()
                          .eq("order_number", SelectArgUtils.intSelectArg(orderNumber));

      return jobFieldQueryBuilder.queryForFirst();
    }
    catch (SQLException e)
    {
      e.printStackTrace();
    }

    return null;
  }

  JobField findJobFieldByTemplateId(int id)
  {
    Job job = getRefreshedJob();

    RuntimeExceptionDao<JobField, ?> jobFieldDao = databaseHelper.getJobFieldDao();

    QueryBuilder<JobField, ?> jobFieldQueryBuilder = jobFieldDao.queryBuilder();

    try
    {
      jobFieldQueryBuilder.where()
                          .eq("job_id", SelectArgUtils.objectSelectArg(job))
                          .and()
                          .eq("template_field_id", SelectArgUtils.intSelectArg(id));

      return jobFieldQueryBuilder.queryForFirst();
    }
    catch (SQLException e)
    {
      e.printStackTrace();
    }

    return null;
  }

  public void release()
  {
    // Dropped first so that any postScript call made after release is skipped.
    webViewRef = null;

    if (context != null)
    {
      // A dialog belonging to a finishing activity is left alone; with any other context, or an
      // activity still alive, a showing dialog is dismissed.
      if (!(context instanceof Activity) || !((Activity) context).isFinishing())
      {
        if (progressDialog != null && progressDialog.isShowing())
        {
          progressDialog.dismiss();
        }
      }
    }
  }


  @JavascriptInterface
  public void hideProgressDialog()
  {
    setProgressVisible(false);
  }

  protected String toSuccessResult(String result)
  {
    return toResult(result, true, "");
  }

  /**
   * Wraps a value in the shared reply envelope; for example toSuccessResult("ok") yields
   * {"result":"ok","status":true,"error_msg":""}.
   */
  protected String toResult(String result, boolean status, String errorMsg)
  {
    JSONObject jsonResult = new JSONObject();

    try
    {
      jsonResult.put("result", result);
      jsonResult.put("status", status);
      jsonResult.put("error_msg", errorMsg);

      return jsonResult.toString();
    }
    catch (JSONException ex)
    {
      return jsonErrorResult(ex);
    }
  }

  protected String toArrayResult(JSONArray result)
  {
    // The array goes in as its JSON text, so [1,2] arrives as the string "[1,2]" and the page must
    // parse it again.
    return toResult(result.toString(), true, "");
  }

  protected String toObjectResult(JSONObject result)
  {
    return toResult(result.toString(), true, "");
  }

  protected String toBoolResult(boolean result)
  {
    return toBoolResult(result, true, "");
  }

  protected String toBoolResult(boolean result, boolean status, String errorMsg)
  {
    JSONObject jsonResult = new JSONObject();

    try
    {
      // Unlike toResult, result is stored as a JSON boolean, giving {"result":true,...}.
      jsonResult.put("result", result);
      jsonResult.put("status", status);
      jsonResult.put("error_msg", errorMsg);

      return jsonResult.toString();
    }
    catch (JSONException ex)
    {
      return jsonErrorResult(ex);
    }
  }

  protected void postScript(String script)
  {
    // Runs only while release has not been called and the WebView is still reachable; the script
    // is then evaluated on the main thread with no result callback.
    if (webViewRef!=null && webViewRef.get() != null)
    {
      new Handler(Looper.getMainLooper()).post(() -> runScript(script));
    }
  }

  public void setJob(Job job)
  {
    this.job = job;

    try
    {
      // job must be non-null: a null argument fails here, before the notification; a failed
      // refresh is only logged.
      job.refresh();
    }
    catch (SQLException e)
    {
      e.printStackTrace();
    }

    Uri newJobUri = new Uri.Builder()
      .scheme(ContentResolver.SCHEME_CONTENT)
      .authority("com.garreno.teltalio.job")
      .appendPath("job")
      .appendPath(String.valueOf(job.getID()))
      .build();

    context.getContentResolver().notifyChange(newJobUri, null);
  }

  public void setJobWorkflow(JobWorkflow workflow)
  {
    this.workflow = workflow;
  }

  protected void setProgressVisible(boolean visible)
  {
    // Uses the app's processing text; showProgressDialog(String) bypasses this to show
    // caller-supplied text.
    String text = context.getString(R.string.processing);

    updateProgressDialog(visible, text);
  }

  @JavascriptInterface
  public void showProgressDialog()
  {
    setProgressVisible(true);
  }

  protected void updateProgressDialog(boolean visible, String text){
    if(visible){
      dialogHost.getDialog().showProgress(text);
    } else{
      dialogHost.getDialog().hideProgress();
    }
  }

  @JavascriptInterface
  public void showProgressDialog(String text)
  {
    updateProgressDialog(true, text);
  }

  interface DialogHost{
    ProgressViewModel getDialog();
  }
}
