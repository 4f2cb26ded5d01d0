/*
 * Builds a LastLocationProvider from the Context through PlatformModule, which creates a new one
 * on each call, and checks the result against null.
 */
package app.di;

import android.content.Context;

import app.location.LastLocationProvider;
import dagger.internal.Factory;

public abstract class LastLocationProviderProvider implements Factory {

  public static LastLocationProvider get(PlatformModule module, Context ctx) {
    return (LastLocationProvider)dagger.internal.Preconditions.checkNotNullFromProvides(module.provideLastLocationProvider(ctx));
  }

}
