// Stand-in for Play Services Awareness' AwarenessFence (play-services-awareness is served by no public
// Maven repository): a condition named by a kind and the values it watches.
package com.google.android.gms.awareness.fence;

public class AwarenessFence {
    private final int kind;
    private final int[] values;

    AwarenessFence(int kind, int[] values) {
        this.kind = kind;
        this.values = values.clone();
    }

    public int getKind() {
        return kind;
    }

    public int[] getValues() {
        return values.clone();
    }
}
