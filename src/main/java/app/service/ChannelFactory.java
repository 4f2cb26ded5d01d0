/*
 * Wraps the NotificationChannel constructor; that class exists only from API 26, so callers must
 * check the API level first.
 */
package app.service;

import android.app.NotificationChannel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class ChannelFactory {
    @NonNull
    public static NotificationChannel create(@NonNull String id, @Nullable CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
