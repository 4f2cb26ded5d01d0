/*
 * Supplies the CreationExtras for a lazily created ViewModel, as a no-argument Kotlin Function0
 * handed to FragmentViewModelLazyKt.createViewModelLazy. It shares ownerLazy with the store and
 * factory suppliers, so all three read the same ViewModelStoreOwner.
 */
package app.ui.customer;

import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
public final class CreationExtrasSupplier extends Lambda implements Function0 {

    final Function0 extrasProducer;
    final Lazy ownerLazy;

    public CreationExtrasSupplier(Function0 extrasProducer, Lazy ownerLazy) {
        // super(0) declares the lambda's arity: invoke takes no arguments.
        super(0);
        this.extrasProducer = extrasProducer;
        this.ownerLazy = ownerLazy;
    }

    /**
     * The producer's extras win if non-null. Otherwise the owner's default extras are used when it
     * has a default factory, and androidx.lifecycle.viewmodel.CreationExtras.Empty.INSTANCE as the last resort. CustomerDetailsFragment passes a
     * null producer.
     */
    @Override
    public final androidx.lifecycle.viewmodel.CreationExtras invoke() {
        androidx.lifecycle.viewmodel.CreationExtras extras = null;
        if (this.extrasProducer != null) { 
            extras = (androidx.lifecycle.viewmodel.CreationExtras) this.extrasProducer.invoke();
            if (extras != null) {
                return extras;
            }
        }
        
        // ownerLazy is resolved here rather than in the constructor, so the owner is only read
        // once the ViewModel is first requested.
        ViewModelStoreOwner owner = ((ViewModelStoreOwner) this.ownerLazy.getValue());

        if (owner instanceof HasDefaultViewModelProviderFactory) {
            HasDefaultViewModelProviderFactory hasDefault = (HasDefaultViewModelProviderFactory)owner; 
            extras = hasDefault.getDefaultViewModelCreationExtras();
        }

        if (extras == null) {
            extras = androidx.lifecycle.viewmodel.CreationExtras.Empty.INSTANCE;
        }

        return extras;
    }
}
