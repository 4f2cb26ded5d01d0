/*
 * Holds the filter for replies and sends command broadcasts: sendCommand builds an Intent with a
 * fixed external action, adds the command and the filter's action name as extras, merges the
 * caller's extras and broadcasts it.
 */
package app.broadcast;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class ValviRoBroadcast {
    private static final IntentFilter FILTER = new IntentFilter("com.garreno.teltalio");

    public static final Companion companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public final IntentFilter getFilter() {
            return ValviRoBroadcast.getFilter();
        }

        public final void sendCommand(Context context, String command, Bundle extras) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(command, "command");
            Intrinsics.checkNotNullParameter(extras, "extras");
            Intent intent = new Intent();
            intent.setAction("com.loneworkermanager.loneworkerdown.LWloneWorkerMultiClient.externalAppCommand");
            intent.putExtra("lwSafeHubCommand", command);
            // The reply action named here is the same string as FILTER's action, so a receiver
            // registered with getFilter matches replies sent to it.
            intent.putExtra("returnIntentFilter", "com.garreno.teltalio");
            // putExtras runs last, so a key in extras named lwSafeHubCommand or returnIntentFilter
            // replaces the value set above.
            intent.putExtras(extras);

            context.sendBroadcast(intent);
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }


    public static final IntentFilter getFilter() {
        return FILTER;
    }
}
