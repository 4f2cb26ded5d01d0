package com.garreno.teltalio.activities.jobs;

/* Injects dependencies into a JobFormViewerActivity */
public interface JobFormViewerComponent {
    /**
     * Called once per activity by JobFormViewerBase.inject.
     */
    void inject(JobFormViewerActivity target);
}
