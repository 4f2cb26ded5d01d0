// Stand-in for Play Services Awareness' FenceClient (play-services-awareness is served by no public
// Maven repository). It keeps the registered fences by key; no activity detection feeds them.
package com.google.android.gms.awareness;

import android.app.PendingIntent;

import com.google.android.gms.awareness.fence.AwarenessFence;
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

    public synchronized boolean isRegistered(String key) {
        return fences.containsKey(key);
    }
}
