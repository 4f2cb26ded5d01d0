// Stand-in for Play Services Awareness' FenceClient (play-services-awareness is served by no public
// Maven repository). It keeps the registered fences by key; no activity detection runs here, so a
// fence's change of state is reported to it (reportState) and delivered as Play Services delivers it.
package com.google.android.gms.awareness;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.awareness.fence.AwarenessFence;
import com.google.android.gms.awareness.fence.FenceState;
import com.google.android.gms.awareness.fence.FenceUpdateRequest;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;

public class FenceClient {
    private final Map<String, Object[]> fences = new LinkedHashMap<>();

    public synchronized Task<Void> updateFences(FenceUpdateRequest request) {
        for (Object[] op : request.operations()) {
            if (op[1] == null) {
                fences.remove((String) op[0]);
            } else {
                fences.put((String) op[0], new Object[]{(AwarenessFence) op[1], (PendingIntent) op[2]});
            }
        }
        return Tasks.forResult(null);
    }

    /**
     * Sends the fence's PendingIntent filled in with its key and new state, which FenceState.extract
     * reads back. False when no fence is registered under the key.
     */
    public synchronized boolean reportState(Context context, String key, int state) throws PendingIntent.CanceledException {
        Object[] fence = fences.get(key);
        if (fence == null) {
            return false;
        }
        ((PendingIntent) fence[1]).send(context, 0, new Intent()
                .putExtra(FenceState.EXTRA_FENCE_KEY, key).putExtra(FenceState.EXTRA_CURRENT_STATE, state));
        return true;
    }
}
