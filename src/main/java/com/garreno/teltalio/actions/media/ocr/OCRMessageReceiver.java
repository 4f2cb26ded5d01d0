/*
 * Receives broadcasts but does nothing with them, since onReceive has an empty body.
 */
package com.garreno.teltalio.actions.media.ocr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OCRMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
