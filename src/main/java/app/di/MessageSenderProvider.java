/*
 * Builds a MessageSender from the Context through PlatformModule, which creates a new one on each
 * call, and null-checks it.
 */
package app.di;

import android.content.Context;

import com.garreno.teltalio.utils.MessageSender;
import dagger.internal.Factory;

public abstract class MessageSenderProvider implements Factory {

    public static MessageSender get(PlatformModule module, Context ctx) {
        return (MessageSender) dagger.internal.Preconditions.checkNotNullFromProvides(module.provideMessageSender(ctx));
    }
}
