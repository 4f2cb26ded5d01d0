package app.inject;

import androidx.annotation.NonNull;

import com.garreno.teltalio.activities.base.BaseActivity2;

/**
 * Injection entry point for BaseActivity2 instances; the argument must be non-null.
 */
public interface BaseActivityInjector {
    void injectBaseActivity(@NonNull BaseActivity2 baseActivity2);
}
