package app.di;

import android.content.Context;

import app.location.LastLocationProvider;
import inject.ClassNameProvider;

public abstract class LastLocationProviderProvider implements ClassNameProvider {

  /**
   * Returns a new LastLocationProvider built from ctx on every call.
   */
  public static LastLocationProvider get(PlatformModule module, Context ctx) {
    return (LastLocationProvider)lookup.StringLookup.checkNotNull(module.provideLastLocationProvider(ctx));
  }

}
