/*
 * Turns a scan outcome into JavaScript by joining the callback names given at construction with
 * the result, then passing the script to the owning BarcodeInterface's postScript.
 */
package com.garreno.teltalio.scripting;


import app.logging.DebugLog;
import app.callbacks.ResultCallback;


import org.json.JSONObject;

class BarcodeScanCallback implements ResultCallback {

	final BarcodeInterface barcodeInterface;
	final String cancelCallback;
	final String successCallback;

	BarcodeScanCallback(BarcodeInterface barcodeInterface, String cancelCallback, String successCallback) {
		this.barcodeInterface = barcodeInterface;
		this.cancelCallback = cancelCallback;
		this.successCallback = successCallback;
	}

	@Override
	public void onError(String did) {
		barcodeInterface.postScript(cancelCallback + "()");
	}

	@Override
	public void onSuccess(String result) {
   		if (result != null && result.length() > 0) {
   			DebugLog.log("RW", "result: " + result);
   			// quote() turns the result into a JSON string literal, so abc"1 becomes
   			// successCallback("abc\"1").
   			barcodeInterface.postScript(successCallback + "(" + JSONObject.quote(result) + ")");
   		} else {
    		// call cancel callback since there's nothing we could do with this anyway
   			barcodeInterface.postScript(cancelCallback + "()");
   		}
	}


}
