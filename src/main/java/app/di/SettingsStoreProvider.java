/*
 * Creates a SettingsStore from the Context via PlatformModule, a new store on each call, and
 * null-checks it before returning.
 */
package app.di;

import android.content.Context;

import app.settings.SettingsStore;
import dagger.internal.Factory;

public abstract class SettingsStoreProvider implements Factory {

  public static SettingsStore get(PlatformModule module, Context ctx) {
    return (SettingsStore) dagger.internal.Preconditions.checkNotNullFromProvides(module.provideSettingsStore(ctx));
  }
}
