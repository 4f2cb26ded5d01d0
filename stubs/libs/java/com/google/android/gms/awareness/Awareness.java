// Stand-in for Google Play Services Awareness (com.google.android.gms:play-services-awareness), which no
// public Maven repository serves. Only the members the app calls are here.
package com.google.android.gms.awareness;

import android.content.Context;

public final class Awareness {
    private static FenceClient fenceClient;

    private Awareness() {
    }

    public static synchronized FenceClient getFenceClient(Context context) {
        if (fenceClient == null) {
            fenceClient = new FenceClient();
        }
        return fenceClient;
    }
}
