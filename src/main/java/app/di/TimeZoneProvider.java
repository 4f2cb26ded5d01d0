package app.di;

import java.util.TimeZone;
import inject.ClassNameProvider;

public abstract class TimeZoneProvider implements ClassNameProvider {

  /**
   * Returns the module's default time zone after checkNotNull.
   */
  public static TimeZone get(PlatformModule module) {
    return (TimeZone)lookup.StringLookup.checkNotNull(module.provideTimeZone());
  }

}
