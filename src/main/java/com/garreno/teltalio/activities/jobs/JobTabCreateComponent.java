package com.garreno.teltalio.activities.jobs;

/* Injects dependencies into a JobTabCreate */
public interface JobTabCreateComponent {
    /**
     * Takes the concrete screen type, so each screen has its own component.
     */
    void inject(JobTabCreate target);
}
