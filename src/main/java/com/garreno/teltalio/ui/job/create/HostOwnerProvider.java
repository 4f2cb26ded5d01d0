/*
 * Invokes the wrapped producer and casts its result to a view model store owner. The cast throws
 * if the producer returns anything else.
 */
package com.garreno.teltalio.ui.job.create;

import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class HostOwnerProvider extends Lambda implements Function0 {

  final Function0 producer;

  @Override
  public final ViewModelStoreOwner invoke() {
    return (ViewModelStoreOwner) this.producer.invoke();
  }

  public HostOwnerProvider(Function0 producer) {
    super(0);
    this.producer = producer;
  }
}
