/*
 * Immutable record that holds two registration objects together with the Runnable kept in
 * unregister; all three fields are public and final.
 */
package callbacks2;

import com.google.android.gms.common.api.internal.f_2;
import com.google.android.gms.common.api.internal.i_2;

public final class ListenerRegistration {
    public final f_2 holder;
    public final i_2 listener;
    public final Runnable unregister;

    public ListenerRegistration(f_2 holder, i_2 listener, Runnable unregister) {
        this.holder = holder;
        this.listener = listener;
        this.unregister = unregister;
    }
}
