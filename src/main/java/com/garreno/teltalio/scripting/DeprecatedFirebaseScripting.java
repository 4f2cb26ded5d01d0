/*
 * Presents a Firebase-style JavaScript interface to a WebView, but every method now only posts a
 * script that throws the message 'deprecated. please contact support' in the page. The two methods
 * that return a String also return a failed result built by toResult with that same message. The
 * void listener and data methods return nothing, so the thrown script is their only signal. Apart
 * from the Gson instance set in the constructor, the class keeps no state of its own.
 */
package com.garreno.teltalio.scripting;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.garreno.teltalio.models.Employee;
import com.google.gson.Gson;

// Retired Firebase bridge: every call reports the deprecation back to the script.
public class DeprecatedFirebaseScripting extends ScriptBridge {

    //#region constructors

    public DeprecatedFirebaseScripting(Context context, WebView webView, Employee employee) {
        // Uses the two-argument ScriptBridge constructor, so only the context and WebView reach
        // the base class.
        super(context, webView);

        // gson is not declared here, so it is a field of the superclass chain, set for each new
        // bridge.
        gson = new Gson();
    }



    //#endregion

    //#region public api

    @JavascriptInterface
    public String initializeApp(String apiKey,
                                String appId,
                                String databaseURL,
                                String projectId,
                                String storageBucket) {

        // The posted script throws the string in the page, while the returned result carries the
        // same message with success false, so a caller reading the return value sees the failure
        // too.
        postScript("throw('deprecated. please contact support')");

        return toResult("", false, "deprecated. please contact support");
    }

    /**
     * Has no parameters to ignore, yet it answers exactly like initializeApp.
     */
    @JavascriptInterface
    public String getAppName() {

        postScript("throw('deprecated. please contact support')");
        return toResult("", false, "deprecated. please contact support");
    }

    /**
     * None of the query arguments are read and none of the three named callbacks is invoked; the
     * page only gets the thrown error.
     */
    @JavascriptInterface
    public void addChildEventListener(String listenerId,
                                      String eventsFind,
                                      String path,
                                      String orderByVal,
                                      String startValue,
                                      String endValue,
                                      String equalTo,
                                      String origin,
                                      int endAt,
                                      int startAt,
                                      String childAddCallback,
                                      String childChangedCallback,
                                      String childRemovedCallback) {

        postScript("throw('deprecated. please contact support')");
    }

    @JavascriptInterface
    public void removeChildEventsListener(String path, String listenerId) {

        postScript("throw('deprecated. please contact support')");
    }

    /**
     * dataChangeCallback and cancellationCallback are never called, so page code waiting on them
     * only ever sees the thrown error.
     */
    @JavascriptInterface
    public void addValueEventListener(String listenerId,
                                      String path,
                                      String orderByVal,
                                      String startValue,
                                      String endValue,
                                      int endAt,
                                      int startAt,
                                      String dataChangeCallback,
                                      String cancellationCallback,
                                      String origin) {

        postScript("throw('deprecated. please contact support')");
    }

    @JavascriptInterface
    public void removeValueEventsListener(String path, String listenerId) {

        postScript("throw('deprecated. please contact support')");
    }

    /**
     * errorCallback is not invoked; the failure reaches the page solely as an exception from the
     * posted script.
     */
    @JavascriptInterface
    public void get(String path,
                    String orderByVal,
                    String resolutionCallback,
                    String errorCallback) {

        postScript("throw('deprecated. please contact support')");
    }

    /**
     * No write happens and resolutionCallback never runs.
     */
    @JavascriptInterface
    public void setValue(String path,
                         String data,
                         String resolutionCallback) {

        postScript("throw('deprecated. please contact support')");
    }

    @JavascriptInterface
    public void remove(String path, String resolutionCallback) {

        postScript("throw('deprecated. please contact support')");
    }

    @JavascriptInterface
    public void push(String path, String value, String pushKeyCallback) {

        postScript("throw('deprecated. please contact support')");
    }

    /**
     * updates is not parsed and onComplete is never called.
     */
    @JavascriptInterface
    public void updateChildren(String path, String updates, String onComplete) {

        postScript("throw('deprecated. please contact support')");
    }
    //#endregion
}
