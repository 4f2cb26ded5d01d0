package app.di;

import android.content.Context;

import app.settings.SettingsStore;
import inject.ClassNameProvider;

public abstract class SettingsStoreProvider implements ClassNameProvider {

  /**
   * Returns a new SettingsStore built from ctx.
   */
  public static SettingsStore get(PlatformModule module, Context ctx) {
    return (SettingsStore) lookup.StringLookup.checkNotNull(module.provideSettingsStore(ctx));
  }
}
