package com.garreno.teltalio.activities.jobs.fragments;

public interface JobStepsFragmentInjector {
    /**
     * Injects the JobStepsFragment once it is attached.
     */
    void injectJobStepsFragment(final JobStepsFragment stepsFormFragment);
}
