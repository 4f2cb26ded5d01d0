/*
 * Supplies creation extras for a view model kept in the hosting activity's store. A non-null
 * result from the optional producer wins; otherwise the activity's default creation extras are
 * used.
 */
package com.garreno.teltalio.activities.jobs.fragments;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
public final class ActivityExtrasProvider extends Lambda implements Function0 {
  final Function0 producer;

  final Fragment fragment;

  public ActivityExtrasProvider(Function0 producer, Fragment fragment) {
    super(0);
    this.producer = producer;
    this.fragment = fragment;
  }

  @Override
  public final androidx.lifecycle.viewmodel.CreationExtras invoke() {
    Function0 function0 = this.producer;
    androidx.lifecycle.viewmodel.CreationExtras creationExtras;
    if (function0 != null) {
      creationExtras = (androidx.lifecycle.viewmodel.CreationExtras)function0.invoke();
      if (creationExtras != null)
        return creationExtras; 
    } 
    // requireActivity throws IllegalStateException when the fragment is detached. With the null
    // producer that the fragment passes, this fallback is the only path taken.
    creationExtras = this.fragment.requireActivity().getDefaultViewModelCreationExtras();
    return creationExtras;
  }
}
