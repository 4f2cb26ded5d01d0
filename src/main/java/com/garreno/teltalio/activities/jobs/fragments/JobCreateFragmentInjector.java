package com.garreno.teltalio.activities.jobs.fragments;

public interface JobCreateFragmentInjector {
    /**
     * Injects the JobCreateFragment once it is attached.
     */
    void injectJobCreateFragment(JobCreateFragment fragment);
}
