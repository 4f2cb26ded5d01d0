package app.inject;

import androidx.annotation.NonNull;

import com.garreno.teltalio.activities.base.BaseProgressFragment;

/**
 * Injection entry point for BaseProgressFragment instances; the argument must be non-null.
 */
public interface BaseProgressFragmentInjector {
    void injectBaseProgressFragment(@NonNull BaseProgressFragment fragment);
}
