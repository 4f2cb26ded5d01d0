package com.garreno.teltalio.activities.jobs.fragments;

import androidx.lifecycle.ViewModelStoreOwner;

import jh.a_2;

import kh.m_2;

/**
 * Casts whatever the wrapped producer returns to ViewModelStoreOwner. A non-owner result throws
 * ClassCastException.
 */
public final class OwnerCastProviderC extends m_2 implements a_2 {
  final a_2 producer;

  public OwnerCastProviderC(a_2 producer) {
    super(0);
    this.producer = producer;
  }

  @Override
  public final ViewModelStoreOwner invoke() {
    return (ViewModelStoreOwner)this.producer.invoke();
  }
}
