/*
 * Lets an employee start and stop a work shift with one button while a chronometer shows the time
 * elapsed. When the view is created, the fragment reads the employee's state and either resumes
 * the running shift or prepares a fresh, unsaved Shift. Each press then toggles between startShift
 * and stopShift. Both stamp the shift with the current epoch time and, once a fix has arrived, the
 * latest location, then mark it dirty and write it through the ORM helper. Location arrives from a
 * LocationViewModel observer and is kept only for those stamps. The hosting activity must
 * implement TimerStoppedListener, which is called after each stop.
 */
package com.garreno.teltalio.shift.fragments;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import app.job.intents.JobIntents;

import com.garreno.teltalio.R;
import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.location.Latlng;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Shift;
import com.garreno.teltalio.utils.DateTimeUtils;
import com.garreno.teltalio.utils.StringUtils;

import app.logging.DebugLog;

import viewmodels2.LocationViewModel;

public class ShiftFragment extends com.garreno.teltalio.activities.base.BaseFragment implements View.OnClickListener {

    /**
     * Set in onAttach from the host activity; stopShift calls it after each stopped shift has been
     * saved.
     */
    TimerStoppedListener timerListener;
    private Chronometer chronometer;
    private ImageButton playButton;
    /**
     * Records whether the chronometer was started here; onClick uses it to choose between starting
     * and stopping a shift.
     */
    private boolean timerRunning = false;
    /**
     * The shift the button acts on: either the running one restored from the employee or a new one
     * waiting for startShift.
     */
    private Shift currentShift = null;
    private Context appContext;

    /**
     * Last non-null fix from the location observer; while it is still null, shifts are saved
     * without start or stop coordinates.
     */
    Location lastLocation = null;

    /**
     * createOrUpdate inserts the shift when it has no stored row yet and updates it otherwise, so
     * the same object can be saved at start and again at stop.
     */
    private void saveShift(Shift shift) {
        ((DatabaseHelper) getHelper()).getShiftDao().createOrUpdate(shift);
    }

    /**
     * Both values are epoch seconds, so a base of 1000 with a current time of 1065 gives 65.
     */
    private long elapsedSince(long base) {
        return DateTimeUtils.nowEpochSeconds() - base;
    }

    private void onLocationUpdated(Location location) {
        updateLocation(location);
    }

    /**
     * The base holds epoch seconds rather than the chronometer's own clock, so the tick listener
     * overwrites the displayed text on every tick with its own elapsed value; for example 65
     * seconds are scaled by SECOND_IN_MILLIS before formatElapsed formats them.
     */
    private void startTimer(long base) {
        chronometer.setBase(base);
        chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chrono) {
                long time = elapsedSince(chrono.getBase());
                time = time * DateTimeUtils.SECOND_IN_MILLIS;
                String text = DateTimeUtils.formatElapsed(time);
                chronometer.setText(text);
            }
        });
        chronometer.start();
        timerRunning = true;
    }

    /**
     * Resets the label to the start_shift string, which needs appContext to be set already;
     * onViewCreated sets it before the first call.
     */
    private void stopTimer() {
        chronometer.stop();
        timerRunning = false;
        chronometer.setText(appContext.getString(R.string.start_shift));
    }

    private void updateLocation(Location location) {
        if (location == null) return;
        String lat = StringUtils.formatDouble(location.getLatitude(), "%.4f");
        String lng = StringUtils.formatDouble(location.getLongitude(), "%.4f");
        DebugLog.log("my_tag", lat + " " + lng);
        lastLocation = location;
    }

    /**
     * Rebuilds the button, the timer and currentShift from the stored employee state. A running
     * shift resumes its timer from its saved start time. Otherwise the timer is stopped and an
     * unsaved Shift for the employee's company is prepared.
     */
    public void refreshShiftState() {
        Employee employee = getEmployee();
        if (employee.isShiftRunning()) {
            playButton.setImageResource(R.drawable.ic_stop_red_48dp);
            currentShift = employee.getLastShift();
            startTimer(currentShift.getStartOn());
        } else {
            playButton.setImageResource(R.drawable.ic_play);
            stopTimer();
            currentShift = new Shift();
            currentShift.setCompany(getEmployee().getCompany());
            currentShift.setEmployee(employee);
        }
    }

    @Override
    public void onAttach(@NonNull Activity context) {
        super.onAttach(context);
        // A host that does not implement the listener fails when the fragment attaches, not at the
        // first stop.
        if (context instanceof TimerStoppedListener) {
            timerListener = (TimerStoppedListener) context;
        } else {
            throw new ClassCastException(context.toString() + " must implemenet MyListFragment.OnTimerStoppedListener");
        }
    }

    @Override
    public void onClick(View v) {
        int clickedViewId = v.getId();
        if (clickedViewId == R.id.btnPlay) {
            // The click time is read here and handed to startShift, which uses it as the timer
            // base.
            if (!timerRunning) {
                playButton.setImageResource(R.drawable.ic_stop_red_48dp);
                long startTime = DateTimeUtils.nowEpochSeconds();
                startShift(startTime);
            } else {
                playButton.setImageResource(R.drawable.ic_play);
                stopShift();
            }
        } else if (clickedViewId == R.id.gotoButton) {
            // This button only launches the intent from JobIntents.currentTabIntent and leaves the
            // shift untouched.
            startActivity(JobIntents.currentTabIntent());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shift, container, false);
        playButton = view.findViewById(R.id.btnPlay);
        playButton.setOnClickListener(this);

        ImageButton goToCurrentTab = view.findViewById(R.id.gotoButton);
        goToCurrentTab.setOnClickListener(this);

        chronometer = view.findViewById(R.id.chronometer);
        chronometer.setFormat("HH:MM:SS");
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // appContext must be set before refreshShiftState, because the stopped branch calls
        // stopTimer, which reads a string through it.
        appContext = getActivity().getApplicationContext();

        refreshShiftState();

        // The observer is tied to the view lifecycle, so location updates stop reaching the
        // fragment once its view is destroyed.
        LocationViewModel viewModel = new ViewModelProvider(this).get(LocationViewModel.class);
        viewModel.getLocationData()
                .observe(getViewLifecycleOwner(), location -> onLocationUpdated((Location) location));

    }

    public void startShift(long startTime) {
        // startOn comes from its own clock read here; the startTime argument only sets the timer
        // base.
        currentShift.setStartOn(DateTimeUtils.nowEpochSeconds());
        if (lastLocation != null) {
            Latlng latlng = new Latlng(lastLocation);
            currentShift.setStartLat(latlng.getLat());
            currentShift.setStartLng(latlng.getLng());
        }
        // The dirty flag marks the record as changed locally before it is written.
        currentShift.setDirty(true);
        saveShift(currentShift);
        startTimer(startTime);
    }

    public void stopShift() {
        // stopTimer runs first, so timerRunning is already false when the listener is notified
        // below.
        stopTimer();
        currentShift.setStopOn(DateTimeUtils.nowEpochSeconds());
        if (lastLocation != null) {
            Latlng latlng = new Latlng(lastLocation);
            currentShift.setStopLat(latlng.getLat());
            currentShift.setStopLng(latlng.getLng());
        }
        currentShift.setDirty(true);
        saveShift(currentShift);
        timerListener.onTimerStopped(timerRunning);
        // A fresh shift replaces the saved one, so the next start writes a new record instead of
        // overwriting this one.
        currentShift = new Shift();
        currentShift.setCompany(getEmployee().getCompany());
        currentShift.setEmployee(getEmployee());
    }

    /**
     * Implemented by the host activity; the flag it receives is the fragment's running state after
     * the stop has been handled.
     */
    public interface TimerStoppedListener {
        void onTimerStopped(boolean isRunning);
    }

}
