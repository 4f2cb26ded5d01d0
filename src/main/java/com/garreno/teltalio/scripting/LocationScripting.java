/*
 * Exposes location lookups to page JavaScript: synchronous reads of the company's last stored
 * track, an asynchronous last-fix fetch, a timed current-location request and a GPS check.
 * getCurrentLocation arms a Timer, drops old observers, then observes LiveData from an
 * activity-scoped LocationViewModel on the UI thread, sending each fix through
 * respondWithLocation. The volatile locationReceived flag is shared between that observer and the
 * Timer thread, so the timeout fires the error callback only when no accurate fix arrived first.
 * Every answer is a postScript call naming a callback function from the page.
 */
package com.garreno.teltalio.scripting;


import app.logging.DebugLog;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.query.TrackQuery;
import com.garreno.teltalio.utils.SystemUtils;

import app.location.LocationUtils;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import viewmodels2.LocationViewModel;


public class LocationScripting extends ScriptBridge {

    /**
     * Weak so the bridge does not keep the activity alive; being a raw type, each get() result
     * must be cast.
     */
    private final WeakReference activityRef;
    private LifecycleOwner lifecycleOwner;
    /**
     * Written by the observer on the main thread and read by the Timer thread, hence volatile.
     */
    private volatile boolean locationReceived = false;
    private LocationViewModel locationViewModel;

    //#region constructors

    public LocationScripting(Context context, DatabaseHelper databaseHelper, Employee employee, WebView webView, Job job, JobWorkflowListener scriptingListener, Activity activity) {
        super(context, databaseHelper, employee, webView, job, scriptingListener);

        activityRef = new WeakReference(activity);
        // lifecycleOwner is captured once here; if the activity was already gone it stays null and
        // runIfActive does nothing afterwards.
        if (activityRef.get() != null) lifecycleOwner = (LifecycleOwner) activityRef.get();
    }

    //#region utils
    private void requestLocationUpdates(float minDistance, int getLocationTimeInSeconds, final String onSuccess, final String onError, final int accuracy) {
        // The provider is scoped to the activity, so repeated calls share one LocationViewModel.
        locationViewModel = new ViewModelProvider(((FragmentActivity) context)).get(LocationViewModel.class);
        LiveData<Location> lastLocation = locationViewModel.loadLocation(context, minDistance, getLocationTimeInSeconds);
        lastLocation.observe(lifecycleOwner, location -> dispatchLocation(onSuccess, onError, accuracy, location));
    }

    private void dispatchLocation(final String onSuccess, final String onError, final int accuracy, Location location) {
        respondWithLocation(onSuccess, onError, accuracy, location);
    }

    private void respondWithLocation(final String onSuccess, final String onError, final int accuracy, Location location) {
        if (location != null) {
            try {
                JSONObject json = LocationUtils.locationToJson(location);
                // Strict comparison in meters: with accuracy 50, a fix of 30 goes to onSuccess,
                // while 50 or more goes to onError, which still receives the fix JSON.
                if (location.getAccuracy() < accuracy) {
                    // The JSON is wrapped in single quotes, so this callback receives a string,
                    // unlike deliverLocation which passes an object literal.
                    postScript(onSuccess + "('" + json.toString() + "')");
                    // Set after posting so the pending timeout sees it and skips its error call.
                    locationReceived = true;
                } else {
                    postScript(onError + "('" + json.toString() + "')");
                }
            } catch (JSONException exception) {
                // A null location posts nothing at all; only a JSON failure reaches onError, with
                // no arguments.
                postScript(onError + "()");
            }
        }
    }

    private void removeLocationObservers() {
        locationViewModel.getLocationData().removeObservers(lifecycleOwner);
        DebugLog.log("my_tag", "removeObservers");
    }

    private void initLocationViewModel() {
        locationViewModel = new ViewModelProvider(((FragmentActivity) context)).get(LocationViewModel.class);
        // Removal goes through the UI thread because LiveData.removeObservers must run on the main
        // thread.
        runIfActive(this::removeLocationObservers);
    }

    private void runIfActive(Runnable runnable) {
        // When the activity is collected or has no lifecycle owner, the runnable is silently
        // dropped.
        if (activityRef.get() == null || lifecycleOwner == null) return;
        ((Activity) activityRef.get()).runOnUiThread(runnable);
    }

    private void deliverLocation(final String onSuccess, final String onError, Location location) {
        if (location != null) {
            JSONObject json = null;
            try {
                json = LocationUtils.locationToJson(location);
            } catch (JSONException e) {
                e.printStackTrace();
                postScript(onError + "()");
                return;
            }
            // json is concatenated directly, so the callback gets a JavaScript object, not a
            // quoted string.
            postScript(onSuccess + "(" + json + ")");
        } else {
            postScript(onError + "('Location not found')");
        }
    }

    private void deliverError(final String onError, Exception e) {
        // JSONObject.quote escapes the message so it is a valid string literal in the posted call.
        postScript(onError + "(" + JSONObject.quote(e.getMessage()) + ")");
    }


    //#endregion

    @JavascriptInterface
    public String getLastKnownLocation() {
        try {
            TrackQuery trackQuery = new TrackQuery(employee.getCompany());
            // A null last track makes toJSONObject throw, which the catch turns into a failed
            // result with the exception text.
            return toSuccessResult(trackQuery.getLastTrackAdded().toJSONObject().toString());
        } catch (Exception e) {
            return toResult("", false, e.toString());
        }
    }

    @JavascriptInterface
    public void getLastKnownLocationAsync(String trackDataAdded, String errorCallBack) {
        try {
            // Asynchronous outcomes come back through deliverLocation and deliverError; the catch
            // covers exceptions thrown by the call itself.
            LocationUtils.fetchLastLocation(
                    context,
                    (location) -> deliverLocation(trackDataAdded, errorCallBack, location),
                    (e) -> deliverError(errorCallBack, e));
        } catch (Exception e) {
            deliverError(errorCallBack, e);
        }
    }

    @JavascriptInterface
    public String getLastKnownTrackLocation() {
        try {
            TrackQuery trackQuery = new TrackQuery(employee.getCompany());
            return toSuccessResult(trackQuery.getLastTrackAdded().toJSONObject().toString());
        } catch (Exception e) {
            return toResult("", false, e.toString());
        }
    }

    @JavascriptInterface
    public void getCurrentLocation(final String onSuccess, final String onError, final long timeout, float minDistance, final int accuracy, int getLocationTimeInSeconds) {
        int normalizedTime = LocationUtils.normalizeRequestCode(getLocationTimeInSeconds);
        // Reset before arming the timer so a success from an earlier request cannot suppress this
        // one's timeout.
        locationReceived = false;
        // The task runs on the Timer's own thread after timeout milliseconds, first dropping
        // observers so later fixes stop, then posting onError only if nothing succeeded.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                initLocationViewModel();
                if (!locationReceived) {
                    postScript(onError + "()");
                }
            }
        }, timeout);
        // Clears observers left by a previous request before a new one is added.
        initLocationViewModel();
        // Deferred to the UI thread because LiveData.observe must run on the main thread.
        runIfActive(() -> requestLocationUpdates(minDistance, normalizedTime, onSuccess, onError, accuracy));
    }

    @JavascriptInterface
    public boolean isGPSEnabled() {
        return SystemUtils.isGpsEnabled(context);
    }
}
