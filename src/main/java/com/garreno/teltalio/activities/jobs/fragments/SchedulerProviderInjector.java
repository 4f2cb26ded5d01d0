/*
 * Sets ContractListFragment's scheduler provider from outside, which must happen before its
 * onStart reads it.
 */
package com.garreno.teltalio.activities.jobs.fragments;

import providers3.SchedulerProvider;

public abstract class SchedulerProviderInjector {
    public static void injectSchedulerProvider(ContractListFragment fragment, SchedulerProvider schedulerProvider){
        fragment.schedulerProvider = schedulerProvider;
    }
}
