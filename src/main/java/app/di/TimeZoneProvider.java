/*
 * Returns PlatformModule's TimeZone.getDefault() result, read afresh on each call and
 * null-checked.
 */
package app.di;

import java.util.TimeZone;
import dagger.internal.Factory;

public abstract class TimeZoneProvider implements Factory {

  public static TimeZone get(PlatformModule module) {
    return (TimeZone)dagger.internal.Preconditions.checkNotNullFromProvides(module.provideTimeZone());
  }

}
