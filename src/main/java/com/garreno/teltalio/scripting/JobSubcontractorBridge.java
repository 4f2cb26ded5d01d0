/*
 * Returns the current job's subcontractor to page scripts, either as its id or as a JSON object.
 * getJobSubcontractor looks the record up by getJobSubcontractorId and serializes it with a Gson
 * that writes only @Expose fields.
 */
package com.garreno.teltalio.scripting;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.garreno.teltalio.R;
import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.Subcontractor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.sql.SQLException;

public final class JobSubcontractorBridge extends ScriptBridge {

    private final Gson exposedOnlyGson;

    public JobSubcontractorBridge(Context c, DatabaseHelper databaseHelper, Employee currentEmployee, WebView webView, Job job, JobWorkflowListener scriptingInterfaceCallback) {
        super(c, databaseHelper, currentEmployee, webView, job, scriptingInterfaceCallback);
        this.exposedOnlyGson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create();
    }

    @JavascriptInterface
    public final String getJobSubcontractor() throws SQLException {
        String returnResult;
        Subcontractor subCompany = databaseHelper.getSubcontractorDao()
                .queryForId(getJobSubcontractorId());

        // A missing record becomes a failure result carrying the scripting_not_found text for
        // "Subcontractor". A SQLException from the query is not caught and leaves the method.
        if (subCompany == null) {
            returnResult = toBoolResult(false,
                    false,
                    context.getString(R.string.scripting_not_found, "Subcontractor")
            );
        } else {
            String toJson = exposedOnlyGson.toJson(subCompany);
            returnResult = toSuccessResult(toJson);
        }
        return returnResult;
    }

    @JavascriptInterface
    public final int getJobSubcontractorId() {
        Integer id;
        Subcontractor subcontractor = getJob().getSubcontractor();
        if (subcontractor != null) {
            id = subcontractor.getId();
        } else {
            id = null;
        }
        // Returns -1 when the job has no subcontractor or its id is null.
        return id == null ? -1 : id.intValue();
    }
}
