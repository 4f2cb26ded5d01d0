package app.ui.customer;

import androidx.fragment.app.f0_2;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelStoreOwner;

import jh.a_2;

import kh.m_2;

import zg.g_2;

public final class CreationExtrasSupplier extends m_2 implements a_2 {

    final a_2 extrasProducer;
    final g_2 ownerLazy;

    public CreationExtrasSupplier(a_2 extrasProducer, g_2 ownerLazy) {
        super(0);
        this.extrasProducer = extrasProducer;
        this.ownerLazy = ownerLazy;
    }

    /**
     * The producer's extras win if non-null. Otherwise the owner's default extras are used when it
     * has a default factory, and x.a_2.a_3.b as the last resort. CustomerDetailsFragment passes a
     * null producer.
     */
    @Override
    public final x.a_2 invoke() {
        x.a_2 extras = null;
        if (this.extrasProducer != null) { 
            extras = (x.a_2) this.extrasProducer.invoke();
            if (extras != null) {
                return extras;
            }
        }
        
        ViewModelStoreOwner owner = f0_2.a(this.ownerLazy);

        if (owner instanceof HasDefaultViewModelProviderFactory) {
            HasDefaultViewModelProviderFactory hasDefault = (HasDefaultViewModelProviderFactory)owner; 
            extras = hasDefault.getDefaultViewModelCreationExtras();
        }

        if (extras == null) {
            extras = x.a_2.a_3.b;
        }

        return extras;
    }
}
