package com.garreno.teltalio.scripting;

import android.content.Context;
import android.webkit.WebView;

import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Job;

/**
 * The bridge ScriptableWebView registers as "TeltalioContractInternal". It carries the shared ScriptBridge
 * calls (progress dialog) for the current job.
 */
public final class ContractInterface extends ScriptBridge {

    public ContractInterface(Context context, DatabaseHelper databaseHelper, Employee employee, WebView webView, Job job, JobWorkflowListener listener) {
        super(context, databaseHelper, employee, webView, job, listener);
    }
}
