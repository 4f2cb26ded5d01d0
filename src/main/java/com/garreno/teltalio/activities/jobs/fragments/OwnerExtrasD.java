package com.garreno.teltalio.activities.jobs.fragments;

import androidx.fragment.app.f0_2;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelStoreOwner;

import jh.a_2;

import kh.m_2;

import zg.g_2;

/**
 * Chooses creation extras in order: the producer's non-null result, then the owner's default
 * extras when it provides them, then the fixed fallback.
 */
public final class OwnerExtrasD extends m_2 implements a_2 {
  final a_2 producer;

  final g_2 lazy;

  public OwnerExtrasD(a_2 producer, g_2 lazy) {
    super(0);
    this.producer = producer;
    this.lazy = lazy;
  }

  @Override
  public final x.a_2 invoke() {
    a_2 function0 = this.producer;
    x.a_2 creationExtras;
    if (function0 != null) {
      creationExtras = (x.a_2)function0.invoke();
      if (creationExtras != null)
        return creationExtras; 
    } 
    ViewModelStoreOwner owner = f0_2.a(this.lazy);
    HasDefaultViewModelProviderFactory hasDefaultFactory;
    if (owner instanceof HasDefaultViewModelProviderFactory) {
      hasDefaultFactory = (HasDefaultViewModelProviderFactory)owner;
    } else {
      hasDefaultFactory = null;
    } 
    if (hasDefaultFactory != null) {
      creationExtras = hasDefaultFactory.getDefaultViewModelCreationExtras();
    } else {
      creationExtras = null;
    } 
    // Reached when the owner does not implement HasDefaultViewModelProviderFactory or returns null
    // extras.
    if (creationExtras == null)
      creationExtras = x.a_2.a_3.b; 
    return creationExtras;
  }
}
