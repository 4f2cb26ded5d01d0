/*
 * Starts and stops the employee's work shift with one toggle button and shows the elapsed time in
 * a chronometer. The shift field holds either the running last shift or a fresh one for the
 * employee and company, and it is replaced after each stop. Starting goes through
 * ShiftConfirmDialog, where one choice starts the shift and the other opens CustomAssetList with
 * request code 1002. That result, even when cancelled, starts the shift, and with data it can
 * build a job from the last known location. Saves use createOrUpdate after the dirty flag is set.
 */
package com.garreno.teltalio.activities;

import app.location.LastLocationProvider;
import app.location.LocationUtils;
import app.ui.AdvancedJobCreator;
import app.ui.ShiftConfirmDialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.base.BaseLoggedInToolbarFragmentActivity;
import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Address;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Shift;
import com.garreno.teltalio.models.query.JobTemplateQuery;
import com.garreno.teltalio.shift.fragments.ShiftLogFragment;
import com.garreno.teltalio.utils.DateTimeUtils;
import com.garreno.teltalio.utils.MessageUtils;

public class CustomShiftActivity extends BaseLoggedInToolbarFragmentActivity
        implements View.OnClickListener {

    private Chronometer chronometer;
    private Employee employee;
    private Shift shift;
    private ImageButton toggleButton;
    private ShiftConfirmDialog confirmDialog;



    /**
     * Both values are epoch seconds; for example, with now at 1090 and a timestamp of 1000 the
     * result is 90.
     */
    private long elapsedSince(long timestampInSeconds) {
        return DateTimeUtils.nowEpochSeconds() - timestampInSeconds;
    }

    private void onLocationResolved(final Address[] addresses, final Intent data, final Location location) {
        // The one-slot array lets the location lambda store the address it builds.
        addresses[0] = LocationUtils.createAddressFromLocation(employee, location);
        AdvancedJobCreator jobCreator = new AdvancedJobCreator(employee, addresses[0], this);
        jobCreator.handleScanResult(data);
    }

    private void openAssetList(DialogInterface dialog, int which) {
        startActivityForResult(new Intent(this, CustomAssetList.class), 1002);
    }

    private void startShiftConfirmed(DialogInterface dialog, int which) {
        toggleButton.setImageResource(R.drawable.ic_stop_red_130dp);
        beginShift(DateTimeUtils.nowEpochSeconds());
    }

    private void updateChronometerText(Chronometer chronometer) {
        // The chronometer base holds the shift start in epoch seconds, so elapsed time is computed
        // here and converted to milliseconds. For example, a start of 1000 with now at 1090 gives
        // 90 s, which is 90000 ms.
        long elapsed = elapsedSince(chronometer.getBase()) * DateTimeUtils.MILLIS_PER_SECOND;
        String text = DateTimeUtils.formatElapsed(elapsed);
        this.chronometer.setText(text);
    }

    private void startChronometer(long shiftStart) {
        chronometer.setBase(shiftStart);
        com.garreno.teltalio.activities.CustomShiftActivity activity = this;
        // Runs on every tick and overwrites the chronometer's own text.
        chronometer.setOnChronometerTickListener(c -> activity.updateChronometerText(c));
        chronometer.start();
    }

    private void resetChronometer() {
        chronometer.stop();
        chronometer.setText(getString(R.string.start_shift));
    }

    private void saveShift(Shift shift) {
        DatabaseHelper database = (DatabaseHelper) getHelper();
        // createOrUpdate stores the shift whether or not it was saved before.
        database.getShiftDao().createOrUpdate(shift);
        ShiftLogFragment detailFragment = (ShiftLogFragment) getSupportFragmentManager().findFragmentById(R.id.detailLogFragment);
    }

    public void beginShift(long beginSeconds) {
        // The start time is read from the clock while the chronometer uses beginSeconds; every
        // caller passes the current time, so the two match.
        shift.setStartOn(DateTimeUtils.nowEpochSeconds());
        shift.setDirty(Boolean.TRUE);
        saveShift(shift);
        startChronometer(beginSeconds);
    }

    public void endShift() {
        resetChronometer();
        shift.setStopOn(DateTimeUtils.nowEpochSeconds());
        shift.setDirty(Boolean.TRUE);
        saveShift(shift);
        // A fresh shift is prepared so that the next start does not reuse the one that just ended.
        shift = new Shift();
        shift.setCompany(getEmployee().getCompany());
        shift.setEmployee(getEmployee());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            // Cancelling the asset list still starts the shift, without any location or job
            // handling.
            if (requestCode == 1002) {
                toggleButton.setImageResource(R.drawable.ic_stop_red_130dp);
                beginShift(DateTimeUtils.nowEpochSeconds());
            }
            return;
        } else if (data == null) {
            return;
        }

        switch (requestCode) {
            case 1002:
                toggleButton.setImageResource(R.drawable.ic_stop_red_130dp);
                beginShift(DateTimeUtils.nowEpochSeconds());
                final Address[] addresses = new Address[]{null};
                // The location lookup and job creation happen only when the current address is
                // preferred; otherwise only the shift starts.
                if (LocationUtils.isCurrentAddressPreferred(this, employee)) {
                    LastLocationProvider provider = new LastLocationProvider(this);
                    com.garreno.teltalio.activities.CustomShiftActivity activity = this;
                    provider.requestLastLocation(location -> activity.onLocationResolved(addresses, data, location));
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Each click reads the employee's running state to choose between starting and ending.
        if (!employee.isShiftRunning()) {
            com.garreno.teltalio.activities.CustomShiftActivity activity = this;
            // The first handler opens the asset list and the second starts the shift at once.
            confirmDialog.showConfirmDialog((dialog, which) ->
                    activity.openAssetList(dialog, which),
                    (dialog, which) -> activity.startShiftConfirmed(dialog, which));

        } else {
            toggleButton.setImageResource(R.drawable.ic_play_circle_outline_green_130dp);
            endShift();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_shift);

        this.toggleButton = findViewById(R.id.toggleShift);
        toggleButton.setOnClickListener(this);

        chronometer = findViewById(R.id.chronometer);
        chronometer.setFormat("HH:MM:SS");

        setupToolbar();

        employee = getEmployee();
        // A running shift keeps its stored start, so the chronometer resumes from it.
        if (employee.isShiftRunning()) {

            toggleButton.setImageResource(R.drawable.ic_stop_red_130dp);
            shift = employee.getLastShift();
            startChronometer(shift.getStartOn());

        } else {

            toggleButton.setImageResource(R.drawable.ic_play_circle_outline_green_130dp);
            shift = new Shift();
            shift.setCompany(getEmployee().getCompany());
            shift.setEmployee(employee);
            chronometer.setText(getString(R.string.start_shift));

        }

        confirmDialog = new ShiftConfirmDialog(this);

        // A toast warns when this template cannot be found, and the screen continues anyway.
        if (new JobTemplateQuery(employee.getCompany()).getTemplateByID(23179) == null) {
            MessageUtils.showToast(this, getString(R.string.custom_shift_template_warning));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Errors on dismiss are ignored so that destruction completes.
            confirmDialog.dismissDialog();

        } catch (Exception e) {
            //Can fail
        }
    }

    @Override
    protected void setupToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("My Shifts");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }


}
