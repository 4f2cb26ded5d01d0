/*
 * Wraps a fragment in a no-argument Kotlin Function0 that returns it unchanged. This lets
 * CustomerDetailsFragment pass itself to ViewModelStoreOwnerSupplier as the owner source.
 */
package app.ui.customer;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
public final class FragmentSupplier extends Lambda implements Function0 {

    final Fragment fragment;

    public FragmentSupplier(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final Fragment invoke() {
        return this.fragment;
    }
}
