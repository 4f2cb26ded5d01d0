package com.garreno.teltalio.activities.jobs;

/* Injects dependencies into a JobsViewerActivity */
public interface JobsViewerComponent {
    /**
     * Called once per activity by JobsViewerBase.inject.
     */
    void inject(JobsViewerActivity target);
}
