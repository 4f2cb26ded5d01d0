/*
 * Gives page scripts a key-value store backed by ScriptingPreferences. Each method makes one call
 * with the bridge's context and wraps the outcome in a ScriptBridge result string.
 */
package com.garreno.teltalio.scripting;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Job;

public class StorageBridge extends ScriptBridge {

    public StorageBridge(Context context, DatabaseHelper databaseHelper, Employee currentEmployee, WebView webViewAct, Job job, JobWorkflowListener scriptingInterfaceCallback) {
        super(context, databaseHelper, currentEmployee, webViewAct, job, scriptingInterfaceCallback);
    }

    @JavascriptInterface
    public String contains(final String jsonString) {
        return toBoolResult(ScriptingPreferences.hasPreference(this.context, jsonString));
    }

    @JavascriptInterface
    public String get(final String json) {
        // A missing key yields a success result holding the empty default passed here, the same as
        // a stored empty value; contains tells the two apart.
        return toSuccessResult(ScriptingPreferences.getPreference(this.context, json, ""));
    }

    @JavascriptInterface
    public String getAll() {
        return toArrayResult(ScriptingPreferences.getPreferenceKeys(this.context));
    }

    @JavascriptInterface
    public String remove(final String jsonString) {
        return toBoolResult(ScriptingPreferences.removePreference(this.context, jsonString));
    }

    @JavascriptInterface
    public String set(final String jsonString, final String jsonJobWorkflowExtension) {
        return toBoolResult(ScriptingPreferences.setPreference(this.context, jsonString, jsonJobWorkflowExtension));
    }
}
