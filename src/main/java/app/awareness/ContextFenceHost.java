/*
 * Builder collects fence entries in one list in call order, and build hands that list to a zzbs,
 * which it returns as a ContextFenceHost.
 */
package app.awareness;

import android.app.PendingIntent;

import com.google.android.gms.awareness.fence.AwarenessFence;
import com.google.android.gms.internal.contextmanager.zzbj;
import com.google.android.gms.internal.contextmanager.zzbs;
import com.google.android.gms.internal.contextmanager.zzcc;

import java.util.ArrayList;

import t9.h_2;

public interface ContextFenceHost {
    class Builder {
        private final ArrayList fences = new ArrayList();

        public Builder addFence(String str, AwarenessFence awarenessFence, PendingIntent pendingIntent) {
            h_2.g(str);
            h_2.k(awarenessFence);
            h_2.k(pendingIntent);
            // The fence is cast to zzbj, so an AwarenessFence of any other class throws
            // ClassCastException here.
            this.fences.add(zzcc.r(str, 0L, (zzbj) awarenessFence, pendingIntent));
            return this;
        }

        public ContextFenceHost build() {
            return new zzbs(this.fences);
        }

        public Builder removeFence(String str) {
            h_2.g(str);
            // A removal is appended as its own entry instead of deleting an earlier add, so adding
            // and then removing one key leaves two entries.
            this.fences.add(zzcc.u(str));
            return this;
        }
    }
}
