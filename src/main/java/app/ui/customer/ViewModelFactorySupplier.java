/*
 * Picks the ViewModelProvider.Factory for the lazily created view model. It uses the default
 * factory of the owner resolved from ownerLazy when that owner offers one, and otherwise the
 * fragment's own default factory. A null result fails at the not-null check instead of reaching
 * the provider.
 */
package app.ui.customer;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
public final class ViewModelFactorySupplier extends Lambda implements Function0 {
    final Fragment fragment; 
    final Lazy ownerLazy;

    public ViewModelFactorySupplier(Fragment fragment, Lazy ownerLazy) {
        super(0);
        this.fragment = fragment;
        this.ownerLazy = ownerLazy;
    }

    @Override
    public final ViewModelProvider.Factory invoke() {
        ViewModelProvider.Factory factory = null;
        ViewModelStoreOwner owner = ((ViewModelStoreOwner) ownerLazy.getValue());

        if (owner instanceof HasDefaultViewModelProviderFactory) {
            HasDefaultViewModelProviderFactory hasDefault = (HasDefaultViewModelProviderFactory)owner;
            factory = hasDefault.getDefaultViewModelProviderFactory();
        }

        // In CustomerDetailsFragment the owner is the fragment itself, so the first branch already
        // supplies the factory there.
        if (factory == null) {
            factory = fragment.getDefaultViewModelProviderFactory();
        }

        Intrinsics.checkNotNullExpressionValue(factory, "(owner as? HasDefaultVie\u2026tViewModelProviderFactory");
        return factory;
    }
}
