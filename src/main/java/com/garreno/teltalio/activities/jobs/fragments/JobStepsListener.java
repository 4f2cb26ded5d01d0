package com.garreno.teltalio.activities.jobs.fragments;

/**
 * Injects a JobDetailFragment once it is attached.
 */
public interface JobStepsListener {

    void onStepsStateChanged(JobDetailFragment fragment);
}
