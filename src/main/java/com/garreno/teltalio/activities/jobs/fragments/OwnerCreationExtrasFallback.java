/*
 * Supplies CreationExtras for a view model whose store owner is resolved lazily. A non-null result
 * from the explicit producer wins. Otherwise, when the owner implements
 * HasDefaultViewModelProviderFactory, its default extras are used. If it does not, or returns
 * null, the result is CreationExtras.Empty.
 */
package com.garreno.teltalio.activities.jobs.fragments;

import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import androidx.lifecycle.viewmodel.CreationExtras;
import kotlin.Lazy;
public final class OwnerCreationExtrasFallback extends Lambda implements Function0 {
   final Function0 extrasProducer;
   final Lazy ownerLazy;

   public OwnerCreationExtrasFallback(Function0 extrasProducer, Lazy ownerLazy) {
      super(0);
      this.extrasProducer = extrasProducer;
      this.ownerLazy = ownerLazy;
   }


   @Override
   public final CreationExtras invoke() {
      CreationExtras result;
      Function0 producer = this.extrasProducer;
      CreationExtras extras;
      if (producer != null) {
         extras = (CreationExtras)producer.invoke();
         if (extras != null) {
            return extras;
         }
      }

      // Reading ownerLazy here resolves the owner on first use. It is shared with the store and
      // factory suppliers, so all three see one owner.
      ViewModelStoreOwner owner = ((ViewModelStoreOwner) this.ownerLazy.getValue());
      HasDefaultViewModelProviderFactory factory = owner instanceof HasDefaultViewModelProviderFactory ? (HasDefaultViewModelProviderFactory)owner : null;
      extras = factory != null ? factory.getDefaultViewModelCreationExtras() : null;
      if(extras == null){
         result = CreationExtras.Empty.INSTANCE;
      }else{
         result = extras;
      }
      return result;
   }
}
