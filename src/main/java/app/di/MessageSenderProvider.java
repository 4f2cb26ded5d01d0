package app.di;

import android.content.Context;

import com.garreno.teltalio.utils.MessageSender;
import inject.ClassNameProvider;

public abstract class MessageSenderProvider implements ClassNameProvider {

    /**
     * Returns a new MessageSender built from ctx.
     */
    public static MessageSender get(PlatformModule module, Context ctx) {
        return (MessageSender) lookup.StringLookup.checkNotNull(module.provideMessageSender(ctx));
    }
}
