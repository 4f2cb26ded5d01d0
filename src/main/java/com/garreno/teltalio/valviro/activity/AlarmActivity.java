/*
 * Full-screen alarm screen that shows over the lock screen, displays the alarm type and a
 * countdown, offers send-now and cancel buttons, and lists communication events. Intent extras, at
 * creation and on later delivery, set its text and behaviour flags through applyIntent. While the
 * base class is bound to the service, numbered messages update the countdown, screen flags, button
 * states and event list. Cancelling either asks for confirmation or goes straight to exitToMain,
 * which tells AlarmService to cancel and returns to the main screen. Button text, events and
 * countdown colour are kept across recreation through saved instance state.
 */
package com.garreno.teltalio.valviro.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.MainActivity;
import com.garreno.teltalio.valviro.comms.CommsEvent;
import com.garreno.teltalio.valviro.service.AlarmService;

import app.alarm.AlarmProfile;
import comms.CommsStatusAdapter;
import app.logging.DebugLog;

public class AlarmActivity extends BindingMessagingActivity implements View.OnClickListener {
    private final String tag = this.getClass().getSimpleName();

    private TextView alarmTypeView = null;
    private TextView countDownView = null;
    private TextView sendingAlertsView = null;
    private Button sendAlarmButton = null;
    private Button cancelButton;
    private ListView commsEventList = null;
    private CommsStatusAdapter adapter = null;

    /**
     * Both behaviour flags start from the default alarm profile and are overridden per alarm only
     * when applyIntent finds the matching extra.
     */
    private boolean requireCancellationConfirmation = AlarmProfile.defaultProfile().isLocationTracked();
    private boolean ignoreBackButton = AlarmProfile.defaultProfile().isVibrating();

    /**
     * Mode 2 finishes at once. Mode 1 updates only the views and flags whose extras are present
     * and leaves the rest unchanged. Any other mode, including a missing extra (read as 0), is
     * only logged.
     */
    private void applyIntent(Intent intent) {
        // mode 1 shows the alarm, mode 2 closes this screen
        int mode = intent.getIntExtra("com.garreno.teltalio.valviro.alarmactivity.mode", 0);
        if (mode == 2) {
            finish();
        } else if (mode == 1) {
            // The screen flags are added only when the extra is explicitly true. Once added,
            // keep-screen-on stays until message 3 or sendAlarmNow clears it.
            if (intent.getBooleanExtra("com.garreno.teltalio.valviro.alarmactivity.turnscreenon", false) == true)
                getWindow().addFlags(LayoutParams.FLAG_TURN_SCREEN_ON | LayoutParams.FLAG_KEEP_SCREEN_ON);

            if (intent.hasExtra("com.garreno.teltalio.valviro.alarmactivity.alarmtypedescription")) {
                alarmTypeView.setText(intent.getStringExtra("com.garreno.teltalio.valviro.alarmactivity.alarmtypedescription"));
            }

            if (intent.hasExtra("com.garreno.teltalio.valviro.alarmactivity.timertext")) {
                countDownView.setText(intent.getStringExtra("com.garreno.teltalio.valviro.alarmactivity.timertext"));
            }

            if (intent.hasExtra("com.garreno.teltalio.valviro.alarmactivity.requirecancellationconfirmation")) {
                requireCancellationConfirmation = intent.getBooleanExtra("com.garreno.teltalio.valviro.alarmactivity.requirecancellationconfirmation", requireCancellationConfirmation);
            }

            if (intent.hasExtra("com.garreno.teltalio.valviro.alarmactivity.ignorebackbutton")) {
                ignoreBackButton = intent.getBooleanExtra("com.garreno.teltalio.valviro.alarmactivity.ignorebackbutton", ignoreBackButton);
            }

        } else {
            DebugLog.info(tag, "MODE_UNDEFINED");

        }
    }

    /**
     * Shared by the cancel button and the back key; the back key passes a null view, which is not
     * used here.
     */
    public void cancelAlarmPressed(View v) {
        if (requireCancellationConfirmation) {
            confirmCancel();
        } else {
            exitToMain();
        }

    }

    @Override
    protected void onMessage(Message message) {
        // Each message code drives one UI change. 1 sets the countdown text from the bundle; 2 and
        // 3 hold or release the screen; 4 and 5 enable or disable the send button; 6 switches it
        // to resend mode; 7 appends a comms event; 8 shows the sending state; 9 relabels cancel as
        // exit.
        switch (message.what) {
            case 1:
                Bundle bundle = message.getData();
                countDownView.setText(bundle.getString("com.garreno.teltalio.valviro.alarmactivity.timertext"));
                break;
            case 2:
                DebugLog.info(tag, "Message to turn screen on received");
                getWindow().addFlags(LayoutParams.FLAG_TURN_SCREEN_ON | LayoutParams.FLAG_KEEP_SCREEN_ON);
                break;
            case 3:
                DebugLog.debug(tag, "Message to turn screen off received");

                // Only keep-screen-on is cleared; the turn-screen-on flag added by message 2 stays
                // set.
                getWindow().clearFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
                break;
            case 4:
                sendAlarmButton.setEnabled(true);
                break;
            case 5:
                sendAlarmButton.setEnabled(false);
                break;
            case 6:
                // sendAlarmNow compares the button text with this exact string, so the two must
                // stay identical.
                sendAlarmButton.setText("Resend Alerts");
                break;
            case 7:
                Bundle data = message.getData();
                // The adapter is read back from the list and set again after the event is added,
                // which makes the ListView rebind and show the new row.
                adapter = (CommsStatusAdapter) commsEventList.getAdapter();
                adapter.addEvent((CommsEvent) data.getParcelable("com.garreno.teltalio.valviro.alarmactivity.commsevent"));
                commsEventList.setAdapter(adapter);
                break;
            case 8:
                sendingAlertsView.setText("Sending alerts now");
                countDownView.setText("0 seconds");
                // Opaque light grey (ARGB 0xFFCCCCCC) marks the countdown as finished.
                // onSaveInstanceState stores the colour so that it survives recreation.
                countDownView.setTextColor(0xFFCCCCCC);
                break;
            case 9:
                cancelButton.setText(R.string.exit);
                break;
            default:
                // ignore
        }

    }

    /**
     * Starts AlarmService with command 2, then brings MainActivity forward. NEW_TASK is needed
     * because MainActivity is started from the application context rather than from this activity.
     * CLEAR_TOP removes any activities above an existing MainActivity.
     */
    public void exitToMain() {
        Intent commsServiceIntent = new Intent(this, AlarmService.class);
        // command 2 cancels the running alarm
        commsServiceIntent.putExtra("com.garreno.teltalio.loneworked.activities.alarmservice.command", 2);
        startService(commsServiceIntent);

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getApplicationContext().startActivity(intent);
        finish();
    }

    public void confirmCancel() {
        // Only Yes leads to exitToMain. No just dismisses the dialog, and the alarm keeps running.
        new AlertDialog.Builder(this)
                .setMessage("Are you sure you want to cancel the alarm?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitToMain();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    @Override
    public void onBackPressed() {

        // super.onBackPressed is never called, so the back key either goes through the cancel
        // logic or, when ignored, does nothing.
        if (!ignoreBackButton) {
            cancelAlarmPressed(null);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancelAlarm) {
            cancelAlarmPressed(v);
        } else if (id == R.id.sendAlarmNow) {
            sendAlarmNow(v);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen and show-when-locked are set before the content, so the alarm can appear over
        // the lock screen.
        getWindow().addFlags(LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        setContentView(R.layout.activity_lone_worker_alarm);
        alarmTypeView = findViewById(R.id.alarmType);
        sendingAlertsView = findViewById(R.id.sendingAlertsIn);
        countDownView = findViewById(R.id.countDown);
        sendAlarmButton = findViewById(R.id.sendAlarmNow);
        sendAlarmButton.setOnClickListener(this);
        cancelButton = findViewById(R.id.cancelAlarm);
        cancelButton.setOnClickListener(this);
        commsEventList = findViewById(R.id.listView);
        adapter = new CommsStatusAdapter(this);
        commsEventList.setAdapter(adapter);
        // The views must be looked up before this call, because applyIntent writes into them.
        applyIntent(getIntent());

    }

    @Override
    public void onNewIntent(Intent intent) {
        // Reached when the launcher starts this activity with REORDER_TO_FRONT while an instance
        // already exists. setIntent is not called, so getIntent still returns the first intent.
        applyIntent(intent);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Runs after onCreate, so the views and adapter already exist. It replaces the layout
        // defaults with the values onSaveInstanceState stored.
        sendAlarmButton.setText(savedInstanceState.getCharSequence("com.garreno.teltalio.valviro.alarmactivity.sendalertsbuttontext"));
        adapter.setEvents(savedInstanceState.getParcelableArrayList("com.garreno.teltalio.valviro.alarmactivity.commsevents"));
        countDownView.setTextColor(savedInstanceState.getInt("com.garreno.teltalio.valviro.alarmactivity.timertextcolour"));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putCharSequence("com.garreno.teltalio.valviro.alarmactivity.sendalertsbuttontext", sendAlarmButton.getText());
        outState.putParcelableArrayList("com.garreno.teltalio.valviro.alarmactivity.commsevents", adapter
                .getEvents());
        outState.putInt("com.garreno.teltalio.valviro.alarmactivity.timertextcolour", countDownView.getCurrentTextColor());
    }

    public void sendAlarmNow(View V) {
        // The button text chooses the command. After message 6 the button reads Resend Alerts and
        // command 2 is sent. Otherwise command 1 is sent and keep-screen-on is released.
        if (sendAlarmButton.getText().equals("Resend Alerts")) {
            sendCommand(2);
        } else {
            sendCommand(1);
            getWindow().clearFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
