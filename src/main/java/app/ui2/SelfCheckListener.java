package app.ui2;

import com.garreno.teltalio.diagnostics.SelfCheckActivity;

/**
 * Receives the result of a self check, typed as SelfCheckActivity.
 */
public interface SelfCheckListener
{
    void onSelfCheck(SelfCheckActivity result);
}
