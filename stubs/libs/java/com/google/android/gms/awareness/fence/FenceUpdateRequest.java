// Stand-in for Play Services Awareness' FenceUpdateRequest (play-services-awareness is served by no
// public Maven repository): fences to add and keys to remove, in order.
package com.google.android.gms.awareness.fence;

import android.app.PendingIntent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FenceUpdateRequest {
    private final List<Object[]> operations;

    private FenceUpdateRequest(List<Object[]> operations) {
        this.operations = Collections.unmodifiableList(new ArrayList<>(operations));
    }

    /** Each entry is {key, fence, pendingIntent}; a null fence removes the key. */
    public List<Object[]> operations() {
        return operations;
    }

    public static class Builder {
        private final List<Object[]> operations = new ArrayList<>();

        public Builder addFence(String key, AwarenessFence fence, PendingIntent pendingIntent) {
            if (key == null || key.isEmpty() || fence == null || pendingIntent == null) {
                throw new IllegalArgumentException("key, fence and pending intent are required");
            }
            operations.add(new Object[]{key, fence, pendingIntent});
            return this;
        }

        public Builder removeFence(String key) {
            operations.add(new Object[]{key, null, null});
            return this;
        }

        public FenceUpdateRequest build() {
            return new FenceUpdateRequest(operations);
        }
    }
}
