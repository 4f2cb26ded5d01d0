package com.garreno.teltalio.activities.jobs.fragments;

public interface JobStepsFragmentListener {
    /**
     * Receives the steps fragment instance that attached.
     */
    void onStepsFragmentAttached(final JobStepsFragment stepsFormFragment);
}
