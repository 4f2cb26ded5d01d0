package com.garreno.teltalio.activities.jobs.fragments;

import androidx.fragment.app.Fragment;

import jh.a_2;

import kh.m_2;

/**
 * Supplies the given fragment as the owner of the contract view model.
 */
public final class FragmentOwnerSupplier extends m_2 implements a_2 {
  final Fragment fragment;

  public FragmentOwnerSupplier(Fragment fragment) {
    super(0);
    this.fragment = fragment;
  }

  @Override
  public final Fragment invoke() {
    return this.fragment;
  }
}
