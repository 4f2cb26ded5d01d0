/*
 * Lets a script start a barcode scan through the workflow screen and get the result back as a call
 * to one of two JavaScript callbacks that the script names. scanBarcode posts the work to the main
 * thread. There a BarcodeScanCallback is registered as the screen's listener before the scan
 * intent is started.
 */
package com.garreno.teltalio.scripting;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.utils.MessageUtils;

import app.workflow.WorkflowScreen;

public class BarcodeInterface extends ScriptBridge {

    private WorkflowScreen scannerLauncher;
    final Handler handler = new Handler(Looper.getMainLooper());

    public BarcodeInterface(Context c, DatabaseHelper databaseHelper, Employee employee, WebView wv, Job job, JobWorkflowListener scriptingListener, WorkflowScreen scannerLauncher) {
        super(c, databaseHelper, employee, wv, job, scriptingListener);
        this.scannerLauncher = scannerLauncher;
    }

    /**
     * Does nothing when no scanner launcher was given. If no app handles the scan intent, a
     * snackbar asks the user to install one.
     */
    private void startBarcodeScan(String cancelCallback, String successCallback) {
        try {
            if (scannerLauncher != null) {
                BarcodeScanCallback barcodeScanCallback = new BarcodeScanCallback(this, cancelCallback, successCallback);
                scannerLauncher.setListener(barcodeScanCallback);
                Intent intent = new Intent("com.google.zxing.client.android.SCAN");
                scannerLauncher.startForResult(intent, 60);
            }
        } catch (ActivityNotFoundException e) {
            MessageUtils.showSnackbar(this.context, "Please install barcode reader software");
        }
    }

    @JavascriptInterface
    public void scanBarcode(final String successCallback, final String cancelCallback) {
        // The argument order flips here: the script passes success then cancel, while the helper
        // takes cancel first.
        handler.post(() -> startBarcodeScan(cancelCallback, successCallback));
    }

}
