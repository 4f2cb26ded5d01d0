package com.garreno.teltalio.activities.jobs.fragments;

import androidx.fragment.app.f0_2;
import androidx.lifecycle.ViewModelStore;

import jh.a_2;

import kh.m_2;

import zg.g_2;

/**
 * Returns the store of the owner held in lazy, which for the search view model is the fragment.
 */
public final class OwnerStoreC extends m_2 implements a_2 {
  final g_2 lazy;

  public OwnerStoreC(g_2 lazy) {
    super(0);
    this.lazy = lazy;
  }

  @Override
  public final ViewModelStore invoke() {
    ViewModelStore viewModelStore = f0_2.a(this.lazy).getViewModelStore();
    return viewModelStore;
  }
}
