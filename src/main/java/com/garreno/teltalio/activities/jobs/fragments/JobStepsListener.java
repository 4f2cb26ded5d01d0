package com.garreno.teltalio.activities.jobs.fragments;

/**
 * Receives the steps controller whenever its step state changes.
 */
public interface JobStepsListener {

    void onStepsStateChanged(JobStepsController job);
}
