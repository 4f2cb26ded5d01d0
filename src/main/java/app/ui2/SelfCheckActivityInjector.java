package app.ui2;

import com.garreno.teltalio.diagnostics.SelfCheckActivity;

/**
 * Injects a SelfCheckActivity once its context is available.
 */
public interface SelfCheckActivityInjector
{
    void injectSelfCheckActivity(SelfCheckActivity activity);
}
