package com.garreno.teltalio.activities.jobs.fragments;

public interface JobFilterResultListener {
    /**
     * Called with the JobCreateFragment instance the filter result concerns.
     */
    void onResult(JobCreateFragment fragment);
}
