/*
 * Supplies the CreationExtras used to build a view model, trying three sources in order: the
 * optional producer's result when it is non-null, then the default creation extras of the lazily
 * resolved owner when that owner implements HasDefaultViewModelProviderFactory, and finally
 * CreationExtras.Empty. SubcontractListFragment passes a null producer, so there the owner's
 * extras decide.
 */
package com.garreno.teltalio.activities.jobs.fragments;

import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import androidx.lifecycle.viewmodel.CreationExtras;
import kotlin.Lazy;
public final class CreationExtrasFallbackSupplier extends Lambda implements Function0 {

    final Function0 producer;
    final Lazy lazyOwner;

    public CreationExtrasFallbackSupplier(Function0 producer, Lazy lazyOwner) {
        super(0);
        this.producer = producer;
        this.lazyOwner = lazyOwner;
    }


    @Override
    public final CreationExtras invoke() {
        CreationExtras creationExtras;
        Function0 function0 = this.producer;
        if (function0 != null && (creationExtras = (CreationExtras) function0.invoke()) != null) {
            return creationExtras;
        }
        // Reading the Lazy resolves the owner on first use; the same Lazy feeds the store and
        // factory suppliers, so all three see one owner.
        ViewModelStoreOwner ownerOf = ((ViewModelStoreOwner) this.lazyOwner.getValue());
        HasDefaultViewModelProviderFactory hasDefaultViewModelProviderFactory = ownerOf instanceof HasDefaultViewModelProviderFactory ? (HasDefaultViewModelProviderFactory) ownerOf : null;
        if (hasDefaultViewModelProviderFactory != null) {
            CreationExtras defaultViewModelCreationExtras = hasDefaultViewModelProviderFactory.getDefaultViewModelCreationExtras();
            if (defaultViewModelCreationExtras != null) {
                return defaultViewModelCreationExtras;
            }
        }
        return CreationExtras.Empty.INSTANCE;
    }
}
