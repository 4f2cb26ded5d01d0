/*
 * Supplies the CreationExtras for a lazily created view model, falling back step by step so that a
 * non-null value is always returned. invoke reads ownerLazy only when the producer is absent or
 * returns null, so the owner is resolved no earlier than needed.
 */
package app.project.ui;

import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Extends Lambda with arity 0 and implements Function0, so it can be passed wherever a Kotlin ()
 * -> CreationExtras is expected.
 */
public final class ContractViewModelExtrasProvider extends Lambda implements Function0 {
    final Function0 extrasProducer;

    final Lazy ownerLazy;

    public ContractViewModelExtrasProvider(final Function0 extrasProducer, Lazy ownerLazy) {
        super(0);
        this.extrasProducer = extrasProducer;
        this.ownerLazy = ownerLazy;
    }

    /**
     * Tries the producer's extras, then the owner's default creation extras, then the empty
     * extras. ProjectSummaryFragment passes a null producer, so the first step is skipped.
     */
    public final CreationExtras invoke() {
        Function0 producer = this.extrasProducer;
        if (producer != null) {
            CreationExtras extras = (CreationExtras)producer.invoke();
            if (extras != null) {
                return extras;
            }
        }

        // The cast throws ClassCastException if the lazy yields something that is not a
        // ViewModelStoreOwner.
        ViewModelStoreOwner owner = ((ViewModelStoreOwner) this.ownerLazy.getValue());
        HasDefaultViewModelProviderFactory factory = owner instanceof HasDefaultViewModelProviderFactory ? (HasDefaultViewModelProviderFactory)owner : null;
        if (factory != null) {
            CreationExtras defaultExtras = factory.getDefaultViewModelCreationExtras();
            if (defaultExtras != null) {
                return defaultExtras;
            }
        }

        return CreationExtras.Empty.INSTANCE;
    }
}
