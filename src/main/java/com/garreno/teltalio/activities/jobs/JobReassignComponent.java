package com.garreno.teltalio.activities.jobs;

/* Injects dependencies into a JobReassignActivity */
public interface JobReassignComponent {
    /**
     * Takes the concrete activity type, so each screen has its own component.
     */
    void inject(JobReassignActivity target);
}
