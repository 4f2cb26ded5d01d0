package com.garreno.teltalio.activities.jobs.fragments;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import jh.a_2;

import kh.m_2;

/**
 * Uses the host activity's default factory, matching the activity store from
 * ActivityStoreProvider. Throws if the fragment is not attached.
 */
public final class ActivityFactoryProvider extends m_2 implements a_2 {
  final Fragment fragment;

  public ActivityFactoryProvider(Fragment fragment) {
    super(0);
    this.fragment = fragment;
  }

  @Override
  public final ViewModelProvider.Factory invoke() {
    ViewModelProvider.Factory factory = this.fragment.requireActivity().getDefaultViewModelProviderFactory();
    return factory;
  }
}
