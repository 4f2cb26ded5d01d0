/*
 * Lets the user pick a countdown in hours and minutes, starts or cancels it in CountdownService,
 * and shows either the picker or the running time. The start button toggles on the running field:
 * starting saves the picked time, starts and binds the service and sends command 4 with the
 * duration in milliseconds; stopping sends command 3 and stops the service. The service reports
 * back through handleServiceMessage with tick text (1) or completion (2). The running state is
 * kept in AppPreferences so onCreate and onResume can restore the matching layout.
 */
package com.garreno.teltalio.valviro.amberalert;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.MainActivity;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.DateTimeUtils;

public class CountdownActivity extends BindingMessagingAmberActivity implements View.OnClickListener {

    private TimePicker timePicker;
    private Button startButton;
    private LinearLayout progressLayout;
    private LinearLayout setupLayout;
    private TextView timerText;
    private Intent serviceIntent;
    private boolean running = false;

    /**
     * The stored alert flag is written false when a countdown starts and true when it stops, and
     * updateButtons receives the same value, so false shows the progress view and true the setup
     * view.
     */
    private void toggleTimer(boolean running) {
        if (!running) {
            AppPreferences.setValviRoAlertRunning(getBaseContext(), false);
            AppPreferences.setValviRoAlertHours(getBaseContext(), timePicker.getCurrentHour());
            AppPreferences.setValviRoAlertMinutes(getBaseContext(), timePicker.getCurrentMinute());

            startService(serviceIntent);
            // Right after binding the service is not yet connected, so the base class queues the
            // command 4 message below, because it carries a bundle, and sends it from
            // onServiceConnected.
            bindToService(CountdownService.class);
            long countdownMillis = DateTimeUtils.toMillis(timePicker.getCurrentHour(), timePicker.getCurrentMinute());
            Bundle bundle = new Bundle();
            bundle.putLong("com.garreno.teltalio.valviro.amberalert.inputedtime", countdownMillis);

            // 4 starts the countdown in the service
            sendCommandWithData(4, bundle);
        } else {
            // sendCommand goes through sendToService, which drops the message when the service is
            // not connected, so the cancel only reaches a bound service; stopService runs either
            // way.
            AppPreferences.setValviRoAlertRunning(getBaseContext(), true);
            // 3 cancels the countdown in the service
            sendCommand(3);
            stopService(serviceIntent);
        }
        updateButtons(running);
    }

    @Override
    protected void handleServiceMessage(Message msg) {
        switch (msg.what) {
            case 1: // timer update
                Bundle bundle = msg.getData();
                timerText.setText(bundle.getString("com.garreno.teltalio.valviro.amberalert.timertext"));
                break;
            case 2: // timer finished
                // Takes the stop path: stores the flag as true, sends cancel command 3, stops the
                // service and shows the setup view.
                toggleTimer(true);
                break;
        }
    }

    /**
     * The argument follows the stored flag's sense: false shows the Stop button and progress view
     * and sets running true; true shows Start and the picker and sets running false.
     */
    public void updateButtons(boolean running) {
        if (!running) {
            startButton.setText(getApplicationContext().getString(R.string.Stop));
            startButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_action_playback_stop_red_dark , 0, 0);
            //hide timer setup
            progressLayout.setVisibility(View.VISIBLE);
            setupLayout.setVisibility(View.GONE);
            this.running = true;
        } else {
            startButton.setText(getApplicationContext().getString(R.string.Start));
            startButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_action_playback_play_holo_light, 0, 0);
            setupLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            this.running = false;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.StartButton:
                timePicker.clearFocus();
                // running holds what updateButtons last set: false starts a countdown, true
                // cancels it.
                toggleTimer(running);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Local copy passed to updateButtons below, which sets the running field from it.
        boolean running = AppPreferences.isValviRoAlertRunning(getBaseContext());

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        setContentView(R.layout.activity_lone_worker_countdown);
        timePicker = findViewById(R.id.timePicker);
        timePicker.setIs24HourView(true);
        timePicker.setAddStatesFromChildren(true);
        // The picker opens at the hours and minutes that toggleTimer stored on the last start.
        timePicker.setCurrentHour(AppPreferences.getValviRoAlertHours(getBaseContext()));
        timePicker.setCurrentMinute(AppPreferences.getValviRoAlertMinutes(getBaseContext()));
        startButton = findViewById(R.id.StartButton);
        startButton.setOnClickListener(this);
        setupLayout = findViewById(R.id.TimerSetup);
        progressLayout = findViewById(R.id.TimerInProgress);
        timerText = progressLayout.findViewById(R.id.Timer);
        serviceIntent = new Intent(getBaseContext(), CountdownService.class);
        updateButtons(running);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the stored flag so a countdown that finished while the activity was away shows
        // the setup view; super.onResume binds to CountdownService when the first running process
        // has foreground importance.
        updateButtons(AppPreferences.isValviRoAlertRunning(getBaseContext()));
    }
}
