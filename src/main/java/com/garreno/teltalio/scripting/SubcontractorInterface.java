/*
 * Exposes subcontractor records to scripts as JSON. The records are serialized with a Gson that
 * includes only @Expose fields, so fields without that annotation are left out. getAll returns
 * every row. getSubcontractor matches the identifier exactly and returns the first match, or a
 * failure result built with toBoolResult and a message.
 */
package com.garreno.teltalio.scripting;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.garreno.teltalio.R;
import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Job;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public final class SubcontractorInterface extends ScriptBridge {

    /**
     * Built once in the constructor and used for every response, so both methods give the same
     * field set.
     */
    private final Gson exposedOnlyGson;

    public SubcontractorInterface(Context context, DatabaseHelper databaseHelper, Employee currentEmployee, WebView webView, Job job, JobWorkflowListener scriptingInterfaceCallback) {
        super(context, databaseHelper, currentEmployee, webView, job, scriptingInterfaceCallback);
        exposedOnlyGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    }

    /**
     * Returns all subcontractors in JSON format.
     */
    @JavascriptInterface
    public final String getAll() {
        try {
            List<?> all = databaseHelper.getSubcontractorDao().queryForAll();
            return toSuccessResult(exposedOnlyGson.toJson(all));
        } catch (Exception e) {
            return toBoolResult(false, false, e.getMessage());
        }
    }

    /**
     * Returns the subcontractor with the given identifier in JSON format, or an error result
     * if no matching record is found.
     */

    @JavascriptInterface
    public final String getSubcontractor(String identifier) throws SQLException {
        // A failure in this query is not caught here; it propagates as the declared SQLException.
        // If several rows share the identifier, only the first returned row is serialized.
        Where<?, ?> where = databaseHelper.getSubcontractorDao().queryBuilder().where().eq("identifier", identifier);
        List<?> sub = where.query();
        if (sub.isEmpty()){
            // The not-found message comes from a string resource formatted with the word
            // "Subcontractor".
            return toBoolResult(false, false,
                    context.getString(R.string.scripting_not_found, "Subcontractor"));
        }
        try {
            return toSuccessResult(exposedOnlyGson.toJson(sub.get(0)));
        } catch (Exception e) {
            return toBoolResult(false, false, e.getMessage());
        }
    }
}
