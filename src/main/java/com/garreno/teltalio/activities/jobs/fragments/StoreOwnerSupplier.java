/*
 * Turns a producer into a ViewModelStoreOwner supplier by casting its result. A ClassCastException
 * follows if the producer returns any other type.
 */
package com.garreno.teltalio.activities.jobs.fragments;

import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
public final class StoreOwnerSupplier extends Lambda implements Function0 {
   final Function0 ownerProducer;

   public StoreOwnerSupplier(Function0 ownerProducer) {
      super(0);
      this.ownerProducer = ownerProducer;
   }

   @Override
   public final ViewModelStoreOwner invoke() {
      return (ViewModelStoreOwner)this.ownerProducer.invoke();
   }
}
