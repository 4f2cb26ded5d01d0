package app.result.contract;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * A {@link ResultContract} to launch an {@link Intent} and receive the {@link ActivityResult}
 *
 * Input: An [Intent] to start.
 * Output: [ActivityResult] received from the activity (contains result code and extra data).
 *
 */
public final class StartIntentForResult extends ResultContract<Intent, ActivityResult> {

    /**
     * Returns the input intent unchanged; the context is not used.
     */
    public Intent buildIntent(Context context, Intent input) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");
        return input;

    }

    @Override
    public Intent createIntent( Context context, Intent input) {
        return buildIntent(context, input);
    }

    @Override
    public ActivityResult parseResult(int resultCode, Intent intent) {
        // The result code and data intent are passed through as they are, with no check of the
        // code. The intent may be null.
        return new ActivityResult(resultCode, intent);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }

    public static final Companion companion = new Companion(null);
}
