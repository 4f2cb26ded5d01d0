/*
 * Lets page script ask for camera/storage or location permissions from the Android side. Each
 * request is posted to the main thread, where PermissionUtils issues the system request with code
 * 1 and a ResultCallback is installed on the WorkflowScreen launcher. When the launcher later
 * reports a result, the callback turns it into a call of a named page function through postScript,
 * passing the result as a quoted JavaScript string. The context passed in must be an
 * AppCompatActivity for the requests to run.
 */
package com.garreno.teltalio.scripting;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import app.callbacks.ResultCallback;
import app.workflow.WorkflowScreen;

import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.utils.PermissionUtils;

import org.json.JSONObject;

public class PermissionBridge extends ScriptBridge
{
  /**
   * JavascriptInterface methods are invoked on a WebView background thread, so permission requests
   * are posted here before they touch the activity.
   */
  final Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * May be null; the permission request then still runs, but no callback is installed and the page
   * never hears back.
   */
  private WorkflowScreen launcher;

  public PermissionBridge(Context context, DatabaseHelper databaseHelper, Employee employee, WebView webView, Job job, JobWorkflowListener listener, WorkflowScreen launcher)
  {
    super(context, databaseHelper, employee, webView, job, listener);

    this.launcher = launcher;
  }

  private void startCameraPermission(String clientSuccessHandler){
    // The cast sits outside the try, so a context that is not an AppCompatActivity throws here and
    // no page handler is called.
    PermissionUtils.requestPermissions((AppCompatActivity) context,
                                       1,
                                       PermissionUtils.cameraStoragePermissions);

    try {
      if(launcher != null){
        // Replaces any listener previously set on the launcher, so only the latest request's
        // handler receives the next result.
        launcher.setListener(new CameraCallback(this, clientSuccessHandler));
      }
    } catch (Exception ex){
      postScript(clientSuccessHandler + "('Invalid Result')");
    }
  }

  private void startLocationPermission(String clientFailureHandler, String clientSuccessHandler){
    PermissionUtils.requestPermissions((AppCompatActivity) context,
                                       1,
                                       PermissionUtils.locationPermissions);

    try {
      if(launcher != null){
        launcher.setListener(new LocationCallback(this, clientFailureHandler, clientSuccessHandler));
      }
    } catch (Exception ex){
      postScript(clientSuccessHandler + "('Invalid Result')");
    }
  }

  @JavascriptInterface
  public void hasPermission(String permission)
  {
    PermissionUtils.checkSelfPermission(context, permission);
  }

  @JavascriptInterface
  public void requestCameraPermissions(String clientFailureHandler,
                                       String clientSuccessHandler)
  {
    this.mainHandler.post(() -> startCameraPermission(clientSuccessHandler));
  }

  @JavascriptInterface
  public void requestLocationPermissions(String clientFailureHandler,
                                         String clientSuccessHandler)
  {
    this.mainHandler.post(() -> startLocationPermission(clientFailureHandler, clientSuccessHandler));
  }

  class CameraCallback implements ResultCallback {

    final PermissionBridge bridge;
    final String           callbackName;

    CameraCallback(PermissionBridge bridge, String callbackName){
      this.bridge       = bridge;
      this.callbackName = callbackName;
    }

    @Override
    public void onSuccess(String result) {
      // JSONObject.quote makes the result a valid JavaScript string literal: a result of ab"c
      // becomes handler("ab\"c"), and a null result is sent as the text "null".
      bridge.postScript(callbackName+"("+JSONObject.quote(String.valueOf(result))+")");
    }

    @Override
    public void onError(String result) {
      bridge.postScript(callbackName+"('Invalid Result')");
    }
  }

  class LocationCallback implements ResultCallback {

    final PermissionBridge bridge;
    final String           failureName, successName;

    LocationCallback(PermissionBridge bridge, String failureName, String successName){
      this.bridge       = bridge;
      this.failureName  = failureName;
      this.successName  = successName;
    }

    @Override
    public void onSuccess(String result) {
      bridge.postScript(successName+"("+JSONObject.quote(String.valueOf(result))+")");
    }

    @Override
    public void onError(String result) {
      bridge.postScript(failureName+"("+JSONObject.quote(String.valueOf(result))+")");
    }
  }
}
