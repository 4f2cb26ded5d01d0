/*
 * Runs one alarm at a time. Command 1 loads an AlarmProfile and its distribution list, opens the
 * alarm activity and starts a countdown with a low alert and vibration. When the countdown ends or
 * is skipped, sound stops and a LocationClient reports back through onLocation. That builds the
 * SMS texts, stores an alarm record and hands the calls and SMS to a ValviRoController, whose
 * ValviRoCallback methods forward progress to clients by numeric codes and store each outcome.
 * startAlerts needs both the "SYNC_EVENT_OCCURED" local broadcast and onTimeout, in either order.
 */
package com.garreno.teltalio.valviro.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;

import com.garreno.teltalio.R;
import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.valviro.activity.AlarmActivityLauncher;
import com.garreno.teltalio.valviro.comms.CommsEvent;
import com.garreno.teltalio.models.ValviRoAlarm;
import com.garreno.teltalio.models.ValviRoAlarmSmsMessage;
import com.garreno.teltalio.models.ValviRoAlarmTelephoneCall;
import com.garreno.teltalio.models.ValviRoDistributionList;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.Timer;
import java.util.TimerTask;

import app.alarm.AlarmProfile;
import app.alert.AlertPlayer;
import app.alert.VibrationController;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.location.listener.LocationCallback;
import app.location.listener.LocationClient;
import app.valviro.ValviRoCallback;
import app.valviro.ValviRoController;
import app.logging.DebugLog;
import app.service.AlertNotifier;
import app.data.store.DatabaseHelpers;
import app.sync5.SyncScheduler;
import base.BaseService;
import app.telephony.CallRequest;
import app.telephony.EmergencySmsMessage;
import valviro.ValviRoInfo;

public class AlarmService extends BaseService 
						  implements ValviRoCallback, LocationCallback {

	private final String logTag = getClass().getSimpleName();

	/**
	 * alertsReady is set only by onTimeout and receiverTriggered only by the broadcast. Whichever
	 * of the two comes second calls startAlerts. If the broadcast comes first, nothing starts
	 * until onTimeout sees receiverTriggered.
	 */
	private boolean alertsReady = false;
	private boolean receiverTriggered = false;
	private BroadcastReceiver alarmBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			DebugLog.debug(logTag, "broadcast received");
			// This guard makes repeated broadcasts send the type 5, status 1 event only once.
			if (!receiverTriggered) {
				Bundle bundle = new Bundle();
				bundle.putParcelable("com.garreno.teltalio.valviro.alarmactivity.commsevent",
                        new CommsEvent(5, "all", "all", 1));
				sendToClients(7, bundle);
				receiverTriggered = true;		// Event has occurred	
				if (receiverTriggered && alertsReady) {
					startAlerts();
				}
			}
		}
	};
		
	/**
	 * Null means no countdown is running. skipCountdown returns early on null, and cancelCountdown
	 * only logs a warning.
	 */
	private CountDownTimer countdownTimer = null;
		
	// Service parameters
	private int alarmType = 0;
	private AlarmProfile alarmConfig = null;
	private ValviRoDistributionList distributionList = null;
	private app.service.AlertNotifier alertNotifier = null;
	private AlertPlayer alertPlayer = null;
	private VibrationController vibrationController = null;
		
	/**
	 * Assigned in onLocation, so it stays null if the alarm stops before a location arrives.
	 * stopAlarm checks for that.
	 */
	private ValviRoController callSession = null;

	boolean pendingFlag = false;
	
	/**
	 * Set in onLocation before the controller is built, so every call or SMS row saved by
	 * onCommsEvent can point at this record.
	 */
	private ValviRoAlarm currentAlarm = null;

	private void launchAlarmScreen() {
		Intent newActivityIntent = new Intent(this, AlarmActivityLauncher.class);
		newActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Mode 2: silent alarm
		newActivityIntent.putExtra("com.garreno.teltalio.valviro.alarmactivity.mode", 2);
		startActivity(newActivityIntent);
	}
	
	/**
	 * Inserts an alarm record marked dirty, with all three synced flags false and server id -1,
	 * then queues a sync. With a null location, latitude, longitude and accuracy are left unset.
	 */
	private ValviRoAlarm createAlarmRecord(int alarmType, long alarmTime, Location location, int numPhoneCalls, int numSms) {
		RuntimeExceptionDao<ValviRoAlarm, Integer> dao = 
			DatabaseHelpers.getHelperForContext(this).getValviRoAlarmDao();
		
		ValviRoAlarm alarm = new ValviRoAlarm();				
		
		alarm.setEmployeeId(ValviRoInfo.getEmployeeId(this));
		alarm.setCompanyId(ValviRoInfo.getCompanyId(this));
		alarm.setDirty(true);
		
		alarm.setAlarmType(alarmType);
		alarm.setAlarmTime(alarmTime);

		if (location != null) {
			alarm.setAlarmLat(location.getLatitude());
			alarm.setAlarmLng(location.getLongitude());
			alarm.setAlarmLocationAccuracyMeters(location.getAccuracy());
		}
		
		alarm.setTelephoneCallCount(numPhoneCalls);
		alarm.setSmsMessageCount(numSms);
		alarm.setMainAlarmDetailsSynced(false);
		alarm.setTelephoneCallsSynced(false);
		alarm.setSmsMessagesSynced(false);
		alarm.setServerId(-1);
		
		// RuntimeExceptionDao throws unchecked exceptions on database failure, so in that case the
		// sync is not queued and no record is returned.
		dao.create(alarm);
		SyncScheduler.enqueueFailureRetriesSync(this);
					
		return alarm;
	}
	
	/**
	 * Stores one row for each SMS outcome reported to onCommsEvent, linked to the given alarm
	 * record.
	 */
	private void saveSmsMessage(String recipientName, String recipientNumber, 
								String messageText, boolean status, ValviRoAlarm alarm) {
		RuntimeExceptionDao<ValviRoAlarmSmsMessage, Integer> messageDao = 
				DatabaseHelpers.getHelperForContext(this).getValviRoAlarmSmsMessageDao();
		
		ValviRoAlarmSmsMessage message = new ValviRoAlarmSmsMessage();
		message.setDirty(true);
		message.setRecipientName(recipientName);
		message.setRecipientNumber(recipientNumber);
		message.setMessageText(messageText);
		message.setStatus(status);
		message.setValviRoAlarm(alarm);

		messageDao.create(message);
	}
	
	/**
	 * Stores one row for each call outcome, with its duration and a success flag, linked to the
	 * given alarm record.
	 */
	private void saveTelephoneCall(String recipientName, String recipientNumber, 
								   int durationSeconds, boolean status, ValviRoAlarm alarm) {
		RuntimeExceptionDao<ValviRoAlarmTelephoneCall, Integer> callDao = 
				DatabaseHelpers.getHelperForContext(this).getValviRoAlarmTelephoneCallDao();
		
		ValviRoAlarmTelephoneCall call = new ValviRoAlarmTelephoneCall();
		call.setDirty(true);
		call.setRecipientName(recipientName);
		call.setRecipientNumber(recipientNumber);
		call.setCallDurationSeconds(durationSeconds);
		call.setValviRoAlarm(alarm);
		call.setStatus(status);
		
		callDao.create(call);		
	}
	
	private void startAlertSending() {
		alertNotifier.updateNotification("Sending alerts...");
						
		// Clients get code 8 and then code 5 before the one-second pause and the location request.
		sendToClients(8, null);
		sendToClients(5, null);	
				
		// Get a good location reading before beginning alert sending
		try { Thread.sleep(1000); } catch (Exception e) {}
		
		// The client is not kept. Its result comes back through onLocation, because this
		// service is the callback.
		new LocationClient(this, this);
	}
	
	// Stops any active alarm
	private void stopAlarm() {
		// Stop the underlying countdown timer
		cancelCountdown();
		
		// Stop all alert noises / vibrations
		alertPlayer.stopAlert();
		vibrationController.stopVibration();
		
		// Reached from command 2 and client message 0. If the countdown has already finished, the
		// cancelCountdown call above only logs a warning.
		launchAlarmScreen();
		alertNotifier.hideNotification();
		
		// Ensure comms are stopped
		if (callSession != null)
			callSession.stop();
		
		// Stop listening for the sync event that might not have come.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(alarmBroadcastReceiver);
		
		// Stop the service
		stopSelf();
	}
	
	/**
	 * Display an alarm activity with current alarm details and start the
	 * countdown before alerts are sent.
	 */
	private void showAlarmActivity(int alarmType) {	
		Intent newActivityIntent = new Intent(this, AlarmActivityLauncher.class);
		newActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Mode 1: alarm initiated
		newActivityIntent.putExtra("com.garreno.teltalio.valviro.alarmactivity.mode", 1);		
		newActivityIntent.putExtra("com.garreno.teltalio.valviro.alarmactivity.alarmtypedescription", alarmConfig.getName());
		newActivityIntent.putExtra("com.garreno.teltalio.valviro.alarmactivity.alarmtimetext", ValviRoInfo.describeTime());
		newActivityIntent.putExtra("com.garreno.teltalio.valviro.alarmactivity.locationtext", ValviRoInfo.describeLocation(this));
		newActivityIntent.putExtra("com.garreno.teltalio.valviro.alarmactivity.requirecancellationconfirmation", alarmConfig.isLocationTracked());		
		// Construct the alert type line
		String alertTypeDescription = "Alert type(s): Email, SMS and call";
		newActivityIntent.putExtra("com.garreno.teltalio.valviro.alarmactivity.alerttypetext", alertTypeDescription);
		newActivityIntent.putExtra("com.garreno.teltalio.valviro.alarmactivity.turnscreenon", alarmConfig.isRepeating());		
		// startActivity returns without waiting for the activity, so the countdown and the low
		// alert begin at once.
		startActivity(newActivityIntent);

		// Configure and show countdown
		startCountdown();
		
		// Notify listeners of the alarm start
		notifyAlarmStarted();
	}
	
	private void startCountdown() {
		// Shows the profile name first. Each onTick then replaces the text with the seconds left.
		alertNotifier.showNotification(alarmConfig.getName());
		
		// Start / restart the countdown timer
		if (countdownTimer == null) {
			// The duration in seconds is turned into milliseconds with a one-second tick, so 30
			// seconds gives a 30,000 ms timer.
			countdownTimer = new CountDownTimer(alarmConfig.getDurationSeconds() * 1000, 1000) {
				// Only logs when the timer object is garbage collected.
				public void finalize() {
					DebugLog.debug(logTag, "timer finalising");
				}
				public void onFinish() {
					// Cleared first, so a later skipCountdown returns early and alert sending
					// cannot be started a second time by this countdown.
					countdownTimer = null;
					// Stop alert noises / vibrations
					stopCommunication();
					
					// Initiate alert process (first get accurate location)
					startAlertSending();
				}
				public void onTick(long millisecondsRemaining) {
					// Integer division truncates, so 29,400 ms left shows as "29 seconds" both to
					// clients and in the notification.
					long secondsRemaining = millisecondsRemaining / 1000;
					Bundle bundle = new Bundle();
					bundle.putString("com.garreno.teltalio.valviro.alarmactivity.timertext", secondsRemaining + " seconds");
					// Code 1 carries the countdown text to clients.
					sendToClients(1, bundle);
					alertNotifier.updateNotification("Sending alerts in " + secondsRemaining + " seconds");
				}
			}.start();
		}
	}

	/**
	 * Called only once both the broadcast and onTimeout have happened. It sends a type 1, status 0
	 * event, then codes 6 and 4 for a silent profile, then code 3 in every case.
	 */
	public void startAlerts() {
		// Notify the activity of the start of sending alerts
		Bundle bundle = new Bundle();
		CommsEvent commsEvent = new CommsEvent(1, "all", "all", 0);		
		bundle.putParcelable("com.garreno.teltalio.valviro.alarmactivity.commsevent", commsEvent);
		sendToClients(7, bundle);
		
		// Start the alert process
		if (alarmConfig.isSilent()) {
			sendToClients(6, null);
			sendToClients(4, null);
		}
		sendToClients(3, null);
	}
	
	/**
	 * Does nothing when no countdown is running, for example after it has finished or the alarm
	 * has stopped. Otherwise it does the same steps as onFinish.
	 */
	public void skipCountdown() {
		if (countdownTimer == null)
			return;
		// Stop the timer
		cancelCountdown();
		
		// Stop alert noises / vibrations
		stopCommunication();
		
		// Initiate alert process (first get accurate location)
		startAlertSending();
	}
	
	/**
	 * Called once per alarm from showAlarmActivity, just after the countdown starts.
	 */
	public void notifyAlarmStarted() {
		// Start alarm vibration / noise
		alertPlayer.playLowAlert(alarmConfig);
		
		// Setup vibration for continuous pattern
		vibrationController.vibrateOnAlert(alarmConfig);
	}

	/**
	 * Nulls the field, so calling it again, or calling skipCountdown, is a no-op apart from the
	 * warning.
	 */
	public void cancelCountdown() {
		if (countdownTimer != null) {
			countdownTimer.cancel();		
			countdownTimer = null;			
		}
		else
			DebugLog.warning(logTag, "Attempting to cancel null countdown timer");
	}

	@Override
	public void onLocation(Location location) {
		EmergencySmsMessage[] smsList = distributionList.getEmergencySmsMessages(
								DatabaseHelpers.getHelperForContext(this));
		// callList may be null and then counts as zero calls.
		CallRequest[] callList = distributionList.getEmergencyTelephoneCalls(
				DatabaseHelpers.getHelperForContext(this));
		
		// Set the location in the generated text message
		String employeeDescription = ValviRoInfo.getEmployeeFullName(this);
		for (EmergencySmsMessage message : smsList) {					
			// Every message gets the same kind of text, for example "<name> generated a <profile>
			// at <time> from <maps link>". With no location, the unable_to_get_location string
			// takes the place of the link.
			String messageText = employeeDescription + " generated a " + alarmConfig.getName() + " at " + ValviRoInfo.getCurrentTimeString();
			String locationText = null;
			if (location != null)
				locationText = ValviRoInfo.buildMapsLink(location);
			else
				locationText = this.getApplicationContext().getString(R.string.unable_to_get_location);
			// Only include the location description if one is available
			if (locationText != null)
				messageText += " from " + locationText;	
			message.setMessageText(messageText);
		}
		
		int numPhoneCalls = 0;
        if (callList!=null)
            numPhoneCalls = callList.length;
		
		// The record is created before the controller exists, so currentAlarm is set even if the
		// controller reports events while it is being built.
		currentAlarm = createAlarmRecord(alarmType, 
                System.currentTimeMillis(), 
                location, 
                numPhoneCalls, smsList.length);
		// Start calling strategy (attempt all calls, then sending sms)
				
		callSession = new ValviRoController(this, callList, smsList, null, this);
	}

	@Override
	public void onCallsDone() {
		// Wait a second before playing the high alert
		final Timer alertDelayTimer = new Timer();
		// One-shot timer that plays the high alert after one second. Cancelling the Timer inside
		// run lets its thread end after this single task.
		alertDelayTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				DebugLog.debug(logTag, "no more calls");		
				alertPlayer.playHighAlert(alarmConfig);	
				alertDelayTimer.cancel();
			}
		}, 1000);		
	}

	@Override
	public void onSmsDone() {	
		// Send updates to the activity which can now display some details
		Bundle bundle = new Bundle();
		// This type 2 event goes straight to clients and not through onCommsEvent, so no call row
		// is saved for it.
		CommsEvent commsEvent = new CommsEvent(2, "all", "all", 0);		
		bundle.putParcelable("com.garreno.teltalio.valviro.alarmactivity.commsevent", commsEvent);
		sendToClients(7, bundle);
	}

	@Override
	public void onCommsEvent(CommsEvent commsEvent) {
		Bundle bundle = new Bundle();
		bundle.putParcelable("com.garreno.teltalio.valviro.alarmactivity.commsevent", commsEvent);
		// Every event is forwarded first. Only types 2 and 3 are stored, and success is true only
		// for status 1, so status 0 is stored as a failure.
		sendToClients(7, bundle);
				
		// Add the details to the database
		boolean success = (commsEvent.getStatus() == 1);
		if (commsEvent.getType() == 2) {
			saveTelephoneCall(commsEvent.getRecipientName(), commsEvent.getRecipientNumber(), 
							  commsEvent.getCallDurationSeconds(), success, currentAlarm);
		} else if (commsEvent.getType() == 3) {
			saveSmsMessage(commsEvent.getRecipientName(), commsEvent.getRecipientNumber(), 
								commsEvent.getMessageText(), success, currentAlarm);
		}
	}

	@Override
	public void onCallsSent() {
	}

	public void onStartOfSmsGroup() {
		// Send updates to the activity which can now display some details
		Bundle bundle = new Bundle();
		// A type 3 "all" event that tells clients the SMS group has started. Like the other "all"
		// events it is not stored.
		CommsEvent commsEvent = new CommsEvent(3, "all", "all", 0);		
		bundle.putParcelable("com.garreno.teltalio.valviro.alarmactivity.commsevent", commsEvent);
		sendToClients(7, bundle);
	}

	@Override
	public void onAllComplete() {
		
	}

	@Override
	public void onTimeout() {
		// Code 9 goes to clients on every timeout, whether or not alerts start now.
		alertsReady = true;
		if (receiverTriggered)
			startAlerts();	
		
		sendToClients(9, null);
	}
	
	@Override
	public void handleClientMessage(Message msg) {		
		// Message 0 stops the alarm and message 1 skips the countdown. Other codes are ignored.
		switch (msg.what) {
			case 0:
					stopAlarm();
					break;
			case 1:
					skipCountdown();
					break;			
		}
	}
	
	@Override
	public void onCreate() {		
		super.onCreate();

		// Created once for each service instance and used by the countdown, alert and stop paths.
		alertNotifier = new app.service.AlertNotifier(this);
		alertPlayer = new AlertPlayer(this);
		vibrationController = new VibrationController(this);

		// Registered for the life of the service. It is unregistered in stopAlarm and again in
		// onDestroy.
		LocalBroadcastManager.getInstance(this).registerReceiver(alarmBroadcastReceiver,
                new IntentFilter("SYNC_EVENT_OCCURED"));
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		// Ensure broadcast has been unregistered
		LocalBroadcastManager.getInstance(this).unregisterReceiver(alarmBroadcastReceiver);
	}
    
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        // After a START_STICKY restart the intent can be null. Then nothing runs and no alarm
        // resumes.
        if (intent != null) {
            int outCommand = intent.getIntExtra("com.garreno.teltalio.loneworked.activities.alarmservice.command",
                    0);
            switch (outCommand) {
                case 1:
                    // The field this.alarmType is non-zero while an alarm runs, so a second
                    // command 1 is ignored. If the profile gives a null distribution list, no
                    // activity opens and the field stays 0, so a later command 1 can try again.
                    int alarmType = intent.getIntExtra("com.garreno.teltalio.valviro.activites.alarmservice.alarmtype",
                            0);
                    // Ensure an alarm hasn't already been started
                    if (this.alarmType != 0) {

                    } else {
                        // Generate the configuration for the appropriate alarm type and the triggered status
                        alarmConfig = AlarmProfile.forType(alarmType);
                        // Configure the distribution list for this alarm
                        distributionList = alarmConfig.getDistributionList(DatabaseHelpers.getHelperForContext(this));

                        if (null != distributionList) {
                            showAlarmActivity(alarmType);

                            // No other alarms may be started until this alarm has been stopped
                            this.alarmType = alarmType;
                        }
                    }
                    break;
                case 2:
                    stopAlarm();
                    break;
            }
        }
		
		// Re-launch a service of this type if it is killed
		return Service.START_STICKY;
	}
			
	/**
	 * Stops only sound and vibration. Calls, SMS and the notification carry on, which lets
	 * onFinish and skipCountdown use it before alert sending begins.
	 */
	public void stopCommunication() {
		// Stop all alert noises / vibrations
		alertPlayer.stopAlert();
		vibrationController.stopVibration();
	}

}
