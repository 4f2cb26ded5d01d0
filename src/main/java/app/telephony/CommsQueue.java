package app.telephony;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.garreno.teltalio.R;
import com.garreno.teltalio.valviro.comms.CommsEvent;
import com.garreno.teltalio.utils.MessageUtils;

import app.logging.DebugLog;
import app.errors.CodedException;
import app.sync6.ApiRequestBuilder;

import java.util.ArrayList;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Class to help start up multiple outgoing comms on the device, in order to clear all of those
 * comms before continuing
 */
public class CommsQueue {
	/**
	 * Sends all queued SMS messages first and then places the calls, one at a time. Each step
	 * waits for an SMS_SENT broadcast or for a call to end before moving on.
	 */
	private final String tag = getClass().getSimpleName();
	private Context context = null;
	private Stack smsQueue = null;
	private Stack callQueue = null;
	private TelephonyManager telephonyManager = null;
	/**
	 * Holds the previous call state, so that handleCallState can detect transitions such as
	 * off-hook to idle.
	 */
	private int callState = TelephonyManager.CALL_STATE_IDLE;
	private boolean useSpeaker;
	private AudioManager audioManager = null;
	private boolean wasSpeakerOn;
	private BroadcastReceiver smsSentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent pIntent) {
			DebugLog.log(tag,"smsSentReceiver onReceive() called");

			startNextComms();
		}
	};
	
	@SuppressLint("MissingPermission")
	@SuppressWarnings("deprecation")
	private PhoneStateListener phoneStateListener = new PhoneStateListener() {
		public void onCallStateChanged(int pState, String incomingNumber) {
			handleCallState(pState);
		}
	};

	int callTotal = 0;
	int smsTotal = 0;
	/**
	 * Set only after a listener is actually registered, so unregistering is skipped when
	 * registration never happened.
	 */
	private boolean registered = false;
	/**
	 * Created only on API 31 and above, and null below that.
	 */
	private CallStateCallback telephonyCallback = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? new CallStateCallback() {
		@Override
		public void onCallStateChanged(int pState) {
			handleCallState(pState);
		}
	} : null;

	ArrayList listeners = new ArrayList();

	private boolean stopped = false;

	/** Constructor. Stores supplied information.
	 * @param pContext Context
	 * @param pSmsMessages Sms Messages
	 * @param pCallNumbers array of call request
	 * @param useSpeaker boolean
	 * @param listener defines a listener
	 */
	public CommsQueue(Context pContext, EmergencySmsMessage[] pSmsMessages, CallRequest[] pCallNumbers, boolean useSpeaker, CommsListener listener) {
		this.context = pContext;
		this.useSpeaker = useSpeaker;

		// Convert arrays to stacks for easier handling
		smsQueue = new Stack();
		callQueue = new Stack();

		// Arrays are pushed in reverse so that pop() returns them in their original order. For
		// example, [A,B,C] is pushed as C,B,A and A is popped first. A null array gives an empty
		// queue.
		if (null!=pSmsMessages) {
			for (int i=pSmsMessages.length-1; i>=0; i--) {
				smsQueue.push(pSmsMessages[i]);
			}
		}
		// The totals are captured before any pop, so they still hold the original counts once the
		// queues drain.
		smsTotal = smsQueue.size();

		if (null!=pCallNumbers) {
			for (int i=pCallNumbers.length-1; i>=0; i--) {
				callQueue.push(pCallNumbers[i]);
			}
		}
		callTotal = callQueue.size();

		addListener(listener);

		// Receivers are registered here, before start(). They are unregistered when both
		// queues are empty, or on the first trigger after stop().
		ContextCompat.registerReceiver(context, smsSentReceiver, new IntentFilter("SMS_SENT"), ContextCompat.RECEIVER_EXPORTED);
		registerPhoneListeners();
	}

	@SuppressLint("MissingPermission")
	@SuppressWarnings("deprecation")
	private void unregisterPhoneListeners() {
		if (registered) {
			TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				telephonyManager.unregisterTelephonyCallback(telephonyCallback);
			} else {
				telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
			}
		}
	}

	private void handleCallState(int pState) {
		switch (pState) {
			case TelephonyManager.CALL_STATE_IDLE:
				DebugLog.log(tag, "Call state: Idle");
				if(useSpeaker && callState==TelephonyManager.CALL_STATE_OFFHOOK){
					audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
					audioManager.setSpeakerphoneOn(wasSpeakerOn);
				}
				// A call has ended, so start the next comms
				if (callState==TelephonyManager.CALL_STATE_OFFHOOK) {
					startNextComms();
				}
				break;

			case TelephonyManager.CALL_STATE_OFFHOOK:
				DebugLog.log(tag, "Call state: Off hook");
				if(useSpeaker) {
					audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
					wasSpeakerOn = audioManager.isSpeakerphoneOn();
					// The speaker is turned on 500 ms after off-hook, on a Timer thread. The
					// earlier speaker state is kept so it can be restored later.
					Timer t = new Timer();
					t.schedule(new TimerTask() {
						public void run() {
							DebugLog.log(tag, "Turning speaker phone on");
							audioManager.setSpeakerphoneOn(true);
							t.cancel();
						}
					}, 500);
				}
				break;

			case TelephonyManager.CALL_STATE_RINGING:
				DebugLog.log(tag, "Call state: Incomming call");
				break;
		}

		// This update comes after the switch so that every case compares against the prior state.
		callState = pState;;
	}

	private void sendSms(String number, String message) {
		ContentValues values = new ContentValues();
		values.put("mobile", number);
		values.put("message", message);
		// This runs on the executor thread.
		try {
			new ApiRequestBuilder().post(R.string.api_send_sms, values);
		} catch (CodedException e) {
			e.printStackTrace();
			currentEvent = new CommsEvent(3, currentEvent.getRecipientName(), number, 3);
			currentEvent.setMessageText(message);
		}
		// Lets smsSentReceiver move on to the next comms
		context.sendBroadcast(new Intent("SMS_SENT"));
	}

	
	private void placeCall(CallRequest callRequest) {
		DebugLog.log(tag, "Making call to: "+callRequest.getNumber());
		Intent intent = new Intent(Intent.ACTION_CALL);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(callRequest.toUri());
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
			currentEvent = new CommsEvent(2, callRequest.getLabel(), callRequest.getNumber(), 3);
			startNextComms();
			return;
		}
		context.startActivity(intent);
	}

	@SuppressLint("MissingPermission")
	@SuppressWarnings("deprecation")
	private void registerPhoneListeners() {
		if (!registered) {
			TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				// On API 31 and above, registration needs READ_PHONE_STATE. Without it, a snackbar
				// is shown and registered stays false.
				if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
					telephonyManager.registerTelephonyCallback(context.getMainExecutor(), telephonyCallback);
					registered = true;
				} else {
					MessageUtils.showSnackbar(context, R.string.missing_permissions);
				}
			} else {
				telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
				registered = true;
			}
		}
	}
	
	private void sendSmsAsync(EmergencySmsMessage nextSmsMessage) {
		String mobile = nextSmsMessage.getMobile();
		DebugLog.log(tag, "Sending SMS to: "+mobile);
		String messageText = nextSmsMessage.getMessageText();
		//send text message
		ExecutorService exec = Executors.newSingleThreadExecutor();
		exec.submit(()->{
			sendSms(mobile,messageText);
		});
		exec.shutdown();
	}

	private boolean canProceed() {
		return true;
	}

	/**
	 * Reached from start(), from the SMS_SENT receiver, and when a call ends. The event notified
	 * first is the one that just finished.
	 */
	private void startNextComms(){
		// After stop(), the next trigger releases the receivers and returns here, so no more comms
		// start and no more callbacks fire.
		if (stopped) {
			context.unregisterReceiver(smsSentReceiver);
			unregisterPhoneListeners();
			return;
		}

		DebugLog.log(tag, "startNextComms() called");
		//If we have a currentEvent we will notify listeners
		if(currentEvent != null) {
			for (Object listener : listeners) {
				((CommsListener) listener).onCommsEvent(currentEvent);
			}
		}

		//If we've sent all SMS messages then we notify listeners
		if ((smsQueue.empty()) && ( ! smsDone && (smsTotal!=0) ) ) {
			smsDone = true;
			for (Object listener : listeners) {
				((CommsListener) listener).onSmsDone();
			}
		}

		//If we've sent all the calls then notify listeners
		if (callQueue.empty() && (!callsDone)) {
			callsDone = true;
			if(callTotal!=0) {
				for (Object listener : listeners) {
					((CommsListener) listener).onCallsSent();
				}
			}

			for (Object listener : listeners) {
				((CommsListener) listener).onCallsDone();
			}
		}

		boolean proceed = false;
		// All SMS messages are handled before any call is placed.
		if (!smsQueue.empty()) {
			//Get EmergencySmsMessage. we don't store type here (only in CommsEvent).
			DebugLog.log(tag, "Processing SMS messages");
			EmergencySmsMessage nextSms = (EmergencySmsMessage) smsQueue.pop();
			proceed = canProceed();
			if(proceed){
				currentEvent = new CommsEvent(3,nextSms.getLabel(),nextSms.getMobile(), 1);
				currentEvent.setMessageText(nextSms.getMessageText());
				sendSmsAsync(nextSms);//send down initial sms
			}else{
				currentEvent = new CommsEvent(3,nextSms.getLabel(),nextSms.getMobile(), 3);
				currentEvent.setMessageText(nextSms.getMessageText());
				startNextComms();//recurse and skip
			}

		} else if (!callQueue.empty()) {
			//We've moved to calls
			DebugLog.log(tag, "Processing calls");
			CallRequest nextCall = (CallRequest) callQueue.pop();
			proceed = canProceed();
			if(proceed){
				currentEvent = new CommsEvent(2, nextCall.getLabel(), nextCall.getNumber(), 1);
				placeCall(nextCall);
			}else{
				currentEvent = new CommsEvent(2, nextCall.getLabel(), nextCall.getNumber(), 3);
				startNextComms();//recurse and skip
			}

		} else {
			//There is no more to process
			DebugLog.log(tag, "Unregistering phone state listener / sms broadcast receivers");
			// Both queues are empty, so the listeners are unregistered before onAllComplete.
			context.unregisterReceiver(smsSentReceiver);
			unregisterPhoneListeners();
			//We are all complete
			for (Object listener : listeners) {
				((CommsListener) listener).onAllComplete();
			}
		}

	}

    private boolean callsDone = false;
    private boolean smsDone = false;

	private CommsEvent currentEvent = null;//store currently active comms event. This will be notified once sms and calls are made

	public void addListener(CommsListener listener) {
		listeners.add(listener);
	}

	public void start() {
		startNextComms();
	}

	public void stop() {
		// Only stops future steps; a call or SMS already in progress continues.
		stopped = true;
	}

	//TelephonyCallback is introduced in API 31
	private static abstract class CallStateCallback extends TelephonyCallback implements TelephonyCallback.CallStateListener {
    }
}
