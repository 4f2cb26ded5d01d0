/*
 * Lets code outside SubcontractListFragment set its schedulerProvider field directly, as field
 * injection for that fragment.
 */
package com.garreno.teltalio.activities.jobs.fragments;

import providers3.SchedulerProvider;

/**
 * Field injection for {@link SubcontractListFragment}.
 */
public abstract class FragmentFieldBinder {
    public static void setTarget(SubcontractListFragment fragment, SchedulerProvider schedulerProvider) {
        fragment.schedulerProvider = schedulerProvider;
    }
}
