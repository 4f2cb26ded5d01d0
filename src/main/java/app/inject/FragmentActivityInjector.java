/*
 * Single-method contract for injecting dependencies into a non-null BaseFragmentActivity instance.
 */
package app.inject;

import androidx.annotation.NonNull;

import com.garreno.teltalio.activities.base.BaseFragmentActivity;

public interface FragmentActivityInjector {
    void injectFragmentActivity(@NonNull BaseFragmentActivity baseFragmentActivity);
}
