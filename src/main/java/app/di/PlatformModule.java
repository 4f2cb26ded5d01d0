/*
 * Creates helpers that need only a Context, plus a ProgressViewModel and the time zone. Each
 * method builds a new object per call, except provideTimeZone, which reads TimeZone.getDefault()
 * at call time, so a later default change reaches later calls only.
 */
package app.di;

import android.content.Context;

import com.garreno.teltalio.utils.MessageSender;
import app.location.LastLocationProvider;
import app.settings.SettingsStore;
import viewmodels2.ProgressViewModel;

import java.util.TimeZone;

public class PlatformModule {

  public SettingsStore provideSettingsStore(Context ctx){
    return new SettingsStore(ctx);
  }

  public LastLocationProvider provideLastLocationProvider(Context ctx){
    return new LastLocationProvider(ctx);
  }

  public MessageSender provideMessageSender(Context ctx){
    return new MessageSender(ctx);
  }

  public ProgressViewModel provideProgressViewModel(){
    return new ProgressViewModel();
  }

  public TimeZone provideTimeZone(){
    return TimeZone.getDefault();
  }

}
