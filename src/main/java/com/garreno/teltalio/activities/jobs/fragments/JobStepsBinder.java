/*
 * Gives a JobStepsFragment its ProgressViewModel by assigning it directly to the fragment's
 * eventBus field.
 */
package com.garreno.teltalio.activities.jobs.fragments;

import viewmodels2.ProgressViewModel;

public abstract class JobStepsBinder {
    public static void bindStepsCallback(JobStepsFragment jobStepsFragment, ProgressViewModel pvb) {
        jobStepsFragment.eventBus = pvb;
    }
}
