package app.pending;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public abstract class PendingIntentCompat {
    public final static int flagImmutable;

    static {
        int sdkInt = Build.VERSION.SDK_INT;
        int flags = PendingIntent.FLAG_IMMUTABLE;

        // Before S the flag is kept only on R with a one-letter codename from S to Z; every other
        // older release gets 0.
        if (sdkInt < Build.VERSION_CODES.S) {
            if (sdkInt >= Build.VERSION_CODES.R) {
                // A single-letter preview codename from S to Z still gets the immutable flag
                String codename = Build.VERSION.CODENAME;
                if (((codename.length() != 1) ||
                        ((codename.charAt(0) < 'S') || (codename.charAt(0) > 'Z'))))
                        flags = 0;
            } else flags = 0;
        }
        flagImmutable = flags;
    }

    /**
     * Builds a broadcast PendingIntent; callers can OR flagImmutable into flags on any API level,
     * since it is zero wherever the platform would reject it.
     */
    public static PendingIntent broadcast(Context context, int requestCode, Intent intent, int flags) {
        return PendingIntent.getBroadcast(context, requestCode, intent, flags);
    }

    /**
     * Builds an activity PendingIntent. On Android 12 and later, flags naming no mutability get
     * FLAG_MUTABLE, which NFC foreground dispatch needs to fill in the tag.
     */
    public static PendingIntent getActivity(Context context, Intent intent, int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && (flags & (PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_MUTABLE)) == 0) {
            flags |= PendingIntent.FLAG_MUTABLE;
        }
        return PendingIntent.getActivity(context, 0, intent, flags);
    }
}
