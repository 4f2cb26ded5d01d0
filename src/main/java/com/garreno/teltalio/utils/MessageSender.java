/*
 * Broadcasts a formatted status message under a fixed sync action through MessageUtils.
 */
package com.garreno.teltalio.utils;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class MessageSender {

    private final Context context;

    public MessageSender(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    /**
     * message is a string resource id, and count fills its single format argument.
     */
    public final void sendMessage(int count, int message) {
        MessageUtils.broadcastActionWithData(
                this.context,
                "com.garreno.teltalio.wakefulintents.geopalsync.msg_good",
                context.getString(message, count));
    }
}
