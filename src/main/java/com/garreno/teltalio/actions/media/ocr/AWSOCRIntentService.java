/*
 * Runs Rekognition text or label detection on an image file as a background intent service and
 * broadcasts the outcome within this app. onHandleIntent builds a Cognito-backed client for each
 * intent, reads the action and the file-path and user-id extras, and calls detectText or
 * detectLabels. Each of those calls compressImage on the file, reads the file's bytes into a
 * request, and reports through sendResult under ocr_text_result or ocr_label_result. startTextOcr
 * builds and sends the text-request intent.
 */
package com.garreno.teltalio.actions.media.ocr;


import app.logging.DebugLog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.rekognition.AmazonRekognitionClient;
import com.amazonaws.services.rekognition.model.DetectLabelsRequest;
import com.amazonaws.services.rekognition.model.DetectLabelsResult;
import com.amazonaws.services.rekognition.model.DetectTextRequest;
import com.amazonaws.services.rekognition.model.DetectTextResult;
import com.amazonaws.services.rekognition.model.Image;
import com.amazonaws.util.IOUtils;
import com.garreno.teltalio.Teltalio;
import com.garreno.teltalio.actions.media.CompressImageIntentService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;


public class AWSOCRIntentService extends CompressImageIntentService {
	
	/**
	 * Reassigned on every onHandleIntent call before either detect method runs, so the detect
	 * methods rely on onHandleIntent having set it.
	 */
	AmazonRekognitionClient rekognitionClient;
	Image image;
	/**
	 * Created when the service object is constructed, so it posts to that thread's looper, not to
	 * the worker thread that runs onHandleIntent. This is why the text timeout can fire while
	 * detectText is still blocked in the network call.
	 */
	final Handler handler = new Handler();
	public AWSOCRIntentService() {
		super("AWSOCRIntentService");
	}


	private void detectLabels(String filePath, int userId) {
		
		File file = new File(filePath);
		// compressImage runs before the bytes are read, so the request carries the file contents
		// as they are after that call.
		compressImage(file, userId, null);
		try {
			image = new Image();
			ByteBuffer imageBytes = readBytes(file);
			DetectLabelsRequest request = new DetectLabelsRequest().withImage(image
					.withBytes(imageBytes));

			DetectLabelsResult result = rekognitionClient.detectLabels(request);
			List labels = result.getLabels();

			sendResult("ocr_label_result", true, labels);

		} catch (Exception e) {
			// Label failures are logged and reported with "success" false.
			sendResult("ocr_label_result", false, null);
			DebugLog.error("Error on something:", "Message:"+ e.getMessage());
		}

	}

	private void detectText(String filePath, int userId) {
		File file = new File(filePath);
		compressImage(file, userId, null);
		// Shared between the timeout runnable and this thread. Whichever side first flips it from
		// false to true sends the single ocr_text_result broadcast, and the other side stays
		// silent.
		final AtomicBoolean reported = new AtomicBoolean(false);
		try {

			// report a failure if no result arrives within 30 seconds
			handler.postDelayed(new Runnable() {
		        @Override
		        public void run() {
		        	if (!reported.compareAndSet(false, true)) return;
		        	sendResult("ocr_text_result", false, null);
					// The timer is cancelled only once detectText returns. A call that takes
					// longer than 30 s therefore gets this failure broadcast, and its later result
					// is not broadcast.
					stopSelf();
		        }
		    }, 30 * 1000);
			
			image = new Image();
			ByteBuffer imageBytes = readBytes(file);
			DetectTextRequest request = new DetectTextRequest().withImage(image
					.withBytes(imageBytes));

			DetectTextResult result = rekognitionClient.detectText(request);
			List textDetections = result.getTextDetections();
			// Removes every pending message on this handler, including the timeout, once the call
			// returns.
			handler.removeCallbacksAndMessages(null);
			if (!reported.compareAndSet(false, true)) return;

			sendResult("ocr_text_result", true, textDetections);

		} catch (Exception e) {
			handler.removeCallbacksAndMessages(null);
			// An exception broadcasts failure only if the timeout has not already reported one, so
			// a receiver sees at most one text result per request.
			if (reported.compareAndSet(false, true)) sendResult("ocr_text_result", false, null);
			DebugLog.error("Error on something:", "Message:"+e.getMessage());
		}

	}

	/**
	 * Reads the whole file into memory and wraps it. The stream is closed even if reading throws,
	 * and the IOException reaches the caller's catch block.
	 */
	private static ByteBuffer readBytes(File file) throws IOException {
		try (FileInputStream stream = new FileInputStream(file)) {
			return ByteBuffer.wrap(IOUtils.toByteArray(stream));
		}
	}

	/** Broadcasts a result to this app's package; only a success carries the "data" list. */
	private void sendResult(String action, boolean success, List data) {
		Intent localIntent = new Intent();
		localIntent
				.setAction(action);
		localIntent.setPackage(getPackageName());
		localIntent.addCategory(Intent.CATEGORY_DEFAULT);
		localIntent.putExtra("success", success);
		// A failure intent has no data extra, so receivers must check success before reading it.
		if (success) localIntent.putExtra("data", (Serializable) data);
		sendBroadcast(localIntent);
	}

	/**
	 * Sets only the text action; the label branch in onHandleIntent answers an OCRLabelRequest
	 * action that this method never sets.
	 */
	public static void startTextOcr(Context context, String filePath, int userId) {
		Intent intent = new Intent(context, AWSOCRIntentService.class);
		intent.setAction("com.garreno.teltalio.actions.media.action.OCRTextRequest");
		intent.putExtra("com.garreno.teltalio.actions.media.extra.FILEPATH", filePath);
		intent.putExtra("com.garreno.teltalio.actions.media.extra.EXTRA_EMPLOYEE_ID", userId);
		context.startService(intent);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
					Teltalio.getAppContext(),
					"us-east-1:00000000-0000-0000-0000-000000000000", // Identity pool ID
					Regions.US_EAST_1 // Region
					);
			rekognitionClient = new AmazonRekognitionClient(
					credentialsProvider);
			final String action = intent.getAction();
			// An intent with any other action is ignored and produces no broadcast.
			if ("com.garreno.teltalio.actions.media.action.OCRTextRequest".equals(action)) {
				String filePath = intent.getStringExtra("com.garreno.teltalio.actions.media.extra.FILEPATH");
				// A missing user-id extra arrives as -1 and is passed on unchanged.
				final int userId = intent.getIntExtra("com.garreno.teltalio.actions.media.extra.EXTRA_EMPLOYEE_ID", -1);
				detectText(filePath, userId);
			} else if ("com.garreno.teltalio.actions.media.action.OCRLabelRequest".equals(action)) {
				String filePath = intent.getStringExtra("com.garreno.teltalio.actions.media.extra.FILEPATH");
				int userId = intent.getIntExtra("com.garreno.teltalio.actions.media.extra.EXTRA_EMPLOYEE_ID", -1);
				detectLabels(filePath, userId);
			}
		}
	}

}
