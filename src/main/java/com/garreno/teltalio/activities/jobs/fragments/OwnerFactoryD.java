package com.garreno.teltalio.activities.jobs.fragments;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.f0_2;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import jh.a_2;

import kh.m_2;

import zg.g_2;

/**
 * Supplies the factory for the fragment-scoped search view model. It uses the owner's default
 * factory when the owner offers one, otherwise this fragment's default factory.
 */
public final class OwnerFactoryD extends m_2 implements a_2 {
  final Fragment fragment;

  final g_2 lazy;

  public OwnerFactoryD(Fragment fragment, g_2 lazy) {
    super(0);
    this.fragment = fragment;
    this.lazy = lazy;
  }

  @Override
  public final ViewModelProvider.Factory invoke() {
    ViewModelStoreOwner owner = f0_2.a(this.lazy);
    HasDefaultViewModelProviderFactory hasDefaultFactory;
    if (owner instanceof HasDefaultViewModelProviderFactory) {
      hasDefaultFactory = (HasDefaultViewModelProviderFactory)owner;
    } else {
      hasDefaultFactory = null;
    } 
    ViewModelProvider.Factory factory;
    // Falls back when the owner has no default factory or returns null for it.
    if (hasDefaultFactory == null || (factory = hasDefaultFactory.getDefaultViewModelProviderFactory()) == null)
      factory = this.fragment.getDefaultViewModelProviderFactory(); 
    return factory;
  }
}
