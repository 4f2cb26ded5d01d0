/*
 * Supplies the ViewModelProvider.Factory for a view model scoped to a lazily resolved owner. It
 * uses the owner's default factory when the owner implements HasDefaultViewModelProviderFactory
 * and that factory is non-null. Otherwise it falls back to the fragment's own default factory, so
 * a plain ViewModelStoreOwner still gets a factory.
 */
package com.garreno.teltalio.activities.jobs.fragments;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
public final class ViewModelFactoryFallbackSupplier extends Lambda implements Function0 {

    final Fragment fragment;
    final Lazy lazyOwner;

    public ViewModelFactoryFallbackSupplier(Fragment fragment, Lazy lazyOwner) {
        super(0);
        this.fragment = fragment;
        this.lazyOwner = lazyOwner;
    }

    @Override
    public final ViewModelProvider.Factory invoke() {
        // Reading the shared Lazy resolves the owner if the store or extras supplier has not
        // already done so.
        ViewModelStoreOwner ownerOf = ((ViewModelStoreOwner) this.lazyOwner.getValue());
        ViewModelProvider.Factory defaultViewModelProviderFactory = null;
        HasDefaultViewModelProviderFactory hasDefaultViewModelProviderFactory = ownerOf instanceof HasDefaultViewModelProviderFactory ? (HasDefaultViewModelProviderFactory) ownerOf : null;
        if (hasDefaultViewModelProviderFactory != null) {
            defaultViewModelProviderFactory = hasDefaultViewModelProviderFactory.getDefaultViewModelProviderFactory();
        }
        // Reached when the owner lacks the default-factory interface or returns null from it.
        if (defaultViewModelProviderFactory == null) {
            defaultViewModelProviderFactory = this.fragment.getDefaultViewModelProviderFactory();
        }
        Intrinsics.checkNotNullExpressionValue(defaultViewModelProviderFactory, "(owner as? HasDefaultVie\u2026tViewModelProviderFactory");
        return defaultViewModelProviderFactory;
    }
}
