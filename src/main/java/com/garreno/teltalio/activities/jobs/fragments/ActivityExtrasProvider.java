package com.garreno.teltalio.activities.jobs.fragments;

import androidx.fragment.app.Fragment;

import jh.a_2;

import kh.m_2;

/**
 * Uses the producer's extras when it yields non-null ones, otherwise the host activity's defaults.
 * The fragment passes a null producer, so the activity defaults apply.
 */
public final class ActivityExtrasProvider extends m_2 implements a_2 {
  final a_2 producer;

  final Fragment fragment;

  public ActivityExtrasProvider(a_2 producer, Fragment fragment) {
    super(0);
    this.producer = producer;
    this.fragment = fragment;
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
    creationExtras = this.fragment.requireActivity().getDefaultViewModelCreationExtras();
    return creationExtras;
  }
}
