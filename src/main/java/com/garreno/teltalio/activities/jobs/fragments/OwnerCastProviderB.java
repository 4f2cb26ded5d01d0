/*
 * Casts the wrapped producer's result to ViewModelStoreOwner, which throws ClassCastException for
 * anything else. The fragment holds it in a Lazy, so the producer runs once.
 */
package com.garreno.teltalio.activities.jobs.fragments;

import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
public final class OwnerCastProviderB extends Lambda implements Function0 {
  final Function0 producer;

  public OwnerCastProviderB(Function0 producer) {
    super(0);
    this.producer = producer;
  }

  @Override
  public final ViewModelStoreOwner invoke() {
    return (ViewModelStoreOwner)this.producer.invoke();
  }
}
