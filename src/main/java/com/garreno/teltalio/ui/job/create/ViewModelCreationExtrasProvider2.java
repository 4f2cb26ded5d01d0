/*
 * Resolves the CreationExtras for SubcontractorViewModel in three tiers ending at
 * CreationExtras.Empty, so the result is never null. The fragment passes a null producer and its
 * owner lazy yields the fragment itself, so there the fragment's default extras are used.
 */
package com.garreno.teltalio.ui.job.create;

import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Creation extras for SubcontractorViewModel. A non-null result from extrasProducer wins,
 * otherwise the owner's defaults are used.
 */
public final class ViewModelCreationExtrasProvider2 extends Lambda<CreationExtras> implements Function0<CreationExtras> {
    final Function0<? extends CreationExtras> extrasProducer;
    final Lazy<? extends ViewModelStoreOwner> ownerLazy;

    public ViewModelCreationExtrasProvider2(Function0<? extends CreationExtras> function0, Lazy<? extends ViewModelStoreOwner> lazy) {
        super(0);
        this.extrasProducer = function0;
        this.ownerLazy = lazy;
    }

    @Override
    public final CreationExtras invoke() {
        CreationExtras creationExtras;
        Function0<? extends CreationExtras> function0 = this.extrasProducer;
        // A null producer, or a null result from it, falls through to the owner.
        if (function0 != null && (creationExtras = function0.invoke()) != null) {
            return creationExtras;
        }
        ViewModelStoreOwner ownerOf = this.ownerLazy.getValue();
        // A Fragment implements HasDefaultViewModelProviderFactory, so with the fragment as owner
        // this cast succeeds.
        HasDefaultViewModelProviderFactory hasDefaultViewModelProviderFactory = ownerOf instanceof HasDefaultViewModelProviderFactory ? (HasDefaultViewModelProviderFactory) ownerOf : null;
        if (hasDefaultViewModelProviderFactory != null) {
            creationExtras = hasDefaultViewModelProviderFactory.getDefaultViewModelCreationExtras();
        } else {
            creationExtras = null;
        }
        // Empty is used when the owner lacks that interface or its defaults are null.
        return creationExtras == null ? CreationExtras.Empty.INSTANCE : creationExtras;
    }
}
