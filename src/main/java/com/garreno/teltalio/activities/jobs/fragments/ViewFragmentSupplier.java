package com.garreno.teltalio.activities.jobs.fragments;

import androidx.fragment.app.Fragment;

import jh.a_2;

import kh.m_2;

/**
 * Supplies the given fragment as the owner of the template search view model.
 */
public final class ViewFragmentSupplier extends m_2 implements a_2 {
  final Fragment fragment;

  public ViewFragmentSupplier(Fragment fragment) {
    super(0);
    this.fragment = fragment;
  }

  @Override
  public final Fragment invoke() {
    return this.fragment;
  }
}
