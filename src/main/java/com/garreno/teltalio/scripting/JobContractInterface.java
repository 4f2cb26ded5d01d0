/*
 * Exposes the current job's contract to scripts. One call reports its id, and the other loads the
 * full contract by that id and returns it serialized with a Gson that keeps only @Expose fields.
 */
package com.garreno.teltalio.scripting;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.garreno.teltalio.R;
import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Contract;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Job;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.sql.SQLException;

public final class JobContractInterface extends ScriptBridge {

    private final Gson gson;

    public JobContractInterface(Context c, DatabaseHelper databaseHelper, Employee currentEmployee, WebView webView, Job job, JobWorkflowListener scriptingInterfaceCallback) {
        super(c, databaseHelper, currentEmployee, webView, job, scriptingInterfaceCallback);

        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        this.gson = gson;
    }

    @JavascriptInterface
    public final int getJobContractId() {
        Contract contract = getJob().getContract();
        Integer num = null;
        if (contract != null) {
            num = contract.getId();
        }
        if (num == null) {
            return -1;
        }
        return num.intValue();
    }

    @JavascriptInterface
    public final String getJobContract() throws SQLException {
        Contract result = this.databaseHelper.getContractDao().queryForId(getJobContractId());
        String response;
        if (result == null) {
            response = toBoolResult(false, false, this.context.getString(R.string.scripting_not_found, "Contract"));
        } else {
            response = toSuccessResult(this.gson.toJson(result));
        }
        return response;
    }

}
